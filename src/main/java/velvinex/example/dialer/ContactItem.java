/*
 * Holds one contact row's id and display name for ContactsAdapter.
 */
package velvinex.example.dialer;

public class ContactItem {

        int id;
        String name;


        public ContactItem(int id, String name) {
                this.id = id;
                this.name = name;

        }

        /**
         * Leaves id at its default of 0, so callers that need an id must call setId.
         */
        public ContactItem(String name){
                this.name = name;
        }

        public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getName() {
                return name;
        }

}
