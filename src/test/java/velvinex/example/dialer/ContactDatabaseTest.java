package velvinex.example.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactDatabaseTest {

    @Test
    public void numbersBelongToTheirContactAndFakeContactsAreKeptApart() {
        ContactDatabase db = new ContactDatabase(RuntimeEnvironment.getApplication());
        int ann = db.addContact("Ann", Arrays.asList(new PhoneNumber(Phone.TYPE_HOME, "111"), new PhoneNumber(Phone.TYPE_WORK, "222")), false);
        int ben = db.addContact("Ben", Arrays.asList(new PhoneNumber(Phone.TYPE_MOBILE, "333")), true);

        List<PhoneNumber> numbers = db.getNumbers(ann);
        assertEquals(2, numbers.size());
        assertEquals("111", numbers.get(0).getNumber());
        assertEquals(Phone.TYPE_WORK, numbers.get(1).getType());
        assertTrue(db.getHiddenNumbers(ann).isEmpty());
        assertEquals("333", ((PhoneNumber) db.getHiddenNumbers(ben).get(0)).getNumber());
        assertTrue(db.getNumbers(ben).isEmpty());
        assertEquals("Ann", ((ContactItem) db.getContacts(false).get(0)).getName());
        assertEquals(1, db.getContacts(true).size());

        db.deleteContact(ann);
        assertTrue(db.getNumbers(ann).isEmpty());
        assertTrue(db.getContacts(false).isEmpty());
        assertEquals(1, db.getHiddenNumbers(ben).size());
    }
}
