package star.dialer.dialervault;

// Preference file and keys of the vault code
public class Constant {

	public static final String SHARE_PREFERENCE = "dialer_vault_code";

	// current vault code, one digit per key
	public static final String First_Index = "first_index";
	public static final String Second_Index = "second_index";
	public static final String Third_Index = "third_index";
	public static final String Fourth_Index = "fourth_index";

	// code entered when the screen is opened from a reset
	public static final String First_Index_Reset = "first_index_reset";
	public static final String Second_Index_Reset = "second_index_reset";
	public static final String Third_Index_Reset = "third_index_reset";
	public static final String Fourth_Index_Reset = "fourth_index_reset";

	public static final String ENABLE_LOCK = "enable_lock";
	public static final String first_Time = "first_time";
}
