/*
 * Loads localized text from Messages into static fields and arrays of one shared class, so the
 * rest of the program can read a string by field instead of by entry number. loadStrings must run
 * before any field is read, because until then every String field and array is null and soundOn is
 * false. Most entries are fetched with a null argument array, and a few are formatted with values
 * from the caller or with small constants.
 */
package unnamed;

final class StringTable {

	/**
	 * Each field named stringN is loaded from message entry N, so string38 comes from entry 38,
	 * and the suffix gives the entry to edit.
	 */
	static String	string3;
	static String	string7;
	static String	string8;
	static String	string2;
	static String	string1;
	static String	string10;
	static String	string9;
	static String	string13;
	static String	string38;
	static String	string92;
	static String	string91;
	static String	string70;
	static String	string69;
	static String	time;
	static String	speedUnit;
	static String	speed;
	static String	string42;
	static String	recordHolder;
	static String	string103;
	static String	string102;
	static String	string63;
	static String	string62;
	static String[] stringList8;
	static String	string67;
	static String	string12;
	static String	string11;
	static String	string5;
	static String	string58;
	static String	string57;
	static String	string85;
	static String	string75;
	static String	string51;
	static String[] trackNames;
	static String	string52;
	static String[] stringList4;
	static String	string43;
	static String	string104;
	static String	string78;
	static String	string99;
	static String	exit;
	static String	string6;
	static String	string89;
	static String	string88;
	static String	version;
	static String[] stringList4b;
	static String[] stringList3;
	static String	string17;
	static String	string37;
	static String[] stringList6;
	static String[] stringList4c;
	static String	place;
	static String	string94;
	static String	string79;
	static String	string93;
	static String	playerName;
	static String	string14;
	static String	string55;
	static String	string56;
	static String	string54;
	static String	string87;
	static String	string72;
	static String	finish;
	static String	string50;
	static String	noRecord;
	static String	string18;
	static String	string74;
	static String	string71;
	static String	string101;
	static boolean			soundOn;

	// Fills the fields from the message table; entry 60 is formatted with
	// midletVersion, entry 107 with upKey..rightKey.
	static void loadStrings(String midletVersion, String upKey, String downKey,
			String leftKey, String rightKey) {
		// The arrays are allocated afresh on every call, so a second call replaces the references,
		// and code that kept an earlier array keeps its old strings. Their lengths fix how many
		// slots each list below fills.
		trackNames = new String[12];
		stringList4 = new String[4];
		stringList4b = new String[4];
		stringList6 = new String[6];
		stringList4c = new String[4];
		stringList3 = new String[3];
		stringList8 = new String[8];
		// One four-slot argument array is reused for entries 107 and 108, so its slots 2 and 3
		// still hold leftKey and rightKey when entry 108 is formatted.
		String[] args = new String[4];
		String[] arg = new String[1];
		// soundOn is true only when entry 4 is exactly "1"; any other text, such as "true" or "
		// 1", gives false.
		soundOn = Messages.get(4, null).equals("1");
		string3 = Messages.get(3, null);
		string7 = Messages.get(7, null);
		string8 = Messages.get(8, null);
		string2 = Messages.get(2, null);
		string1 = Messages.get(1, null);
		string10 = Messages.get(10, null);
		string9 = Messages.get(9, null);
		string13 = Messages.get(13, null);
		string38 = Messages.get(38, null);
		string92 = Messages.get(92, null);
		string91 = Messages.get(91, null);
		string70 = Messages.get(70, null);
		string69 = Messages.get(69, null);
		time = Messages.get(16, null);
		Messages.get(44, null);
		Messages.get(46, null);
		Messages.get(45, null);
		Messages.get(47, null);
		speedUnit = Messages.get(22, null);
		speed = Messages.get(21, null);
		string42 = Messages.get(42, null);
		recordHolder = Messages.get(41, null);
		string103 = Messages.get(103, null);
		string102 = Messages.get(102, null);
		string63 = Messages.get(63, null);
		string62 = Messages.get(62, null);
		// Slots 0 to 7 of stringList8 follow this code order, not entry order: entries 86, 107,
		// 90, 108, 36, 105, 68 and 106, with slots 1 and 3 formatted.
		stringList8[0] = Messages.get(86, null);
		args[0] = upKey;
		args[1] = downKey;
		args[2] = leftKey;
		args[3] = rightKey;
		// Entry 107 is formatted with upKey to rightKey in that order, as arguments 0 to 3.
		stringList8[1] = Messages.get(107, args);
		stringList8[2] = Messages.get(90, null);
		// "4" and "8" replace the up and down keys as arguments 0 and 1 of entry 108, and the
		// concatenation turns the int constants into strings.
		args[0] = "" + 4;
		args[1] = "" + 8;
		stringList8[3] = Messages.get(108, args);
		stringList8[4] = Messages.get(36, null);
		stringList8[5] = Messages.get(105, null);
		stringList8[6] = Messages.get(68, null);
		stringList8[7] = Messages.get(106, null);
		string67 = Messages.get(67, null);
		string12 = Messages.get(12, null);
		string11 = Messages.get(11, null);
		string5 = Messages.get(5, null);
		Messages.get(15, null);
		string58 = Messages.get(58, null);
		string57 = Messages.get(57, null);
		string85 = Messages.get(85, null);
		string75 = Messages.get(75, null);
		string51 = Messages.get(51, null);
		// Track slots do not follow entry order: slot 0 takes entry 35, slots 1 to 8 take 31 down
		// to 24, and slots 9 to 11 take 34 down to 32. So trackNames[2] is entry 30 and
		// trackNames[9] is entry 34.
		trackNames[0] = Messages.get(35, null);
		trackNames[1] = Messages.get(31, null);
		trackNames[2] = Messages.get(30, null);
		trackNames[3] = Messages.get(29, null);
		trackNames[4] = Messages.get(28, null);
		trackNames[5] = Messages.get(27, null);
		trackNames[6] = Messages.get(26, null);
		trackNames[7] = Messages.get(25, null);
		trackNames[8] = Messages.get(24, null);
		trackNames[9] = Messages.get(34, null);
		trackNames[10] = Messages.get(33, null);
		trackNames[11] = Messages.get(32, null);
		string52 = Messages.get(52, null);
		// Slot i of stringList4 holds entry 98 minus i, so slot 3 is entry 95.
		stringList4[0] = Messages.get(98, null);
		stringList4[1] = Messages.get(97, null);
		stringList4[2] = Messages.get(96, null);
		stringList4[3] = Messages.get(95, null);
		string43 = Messages.get(43, null);
		string104 = Messages.get(104, null);
		string78 = Messages.get(78, null);
		string99 = Messages.get(99, null);
		exit = Messages.get(0, null);
		string6 = Messages.get(6, null);
		string89 = Messages.get(89, null);
		string88 = Messages.get(88, null);
		Messages.get(65, null);
		Messages.get(61, null);
		// The one-slot array is reused: entry 60 is formatted with midletVersion, and entry 64 is
		// then formatted four times with "1" to "4".
		arg[0] = midletVersion;
		version = Messages.get(60, arg);
		// Slot i of stringList4b is entry 64 formatted with the text of i plus 1, so slot 2 uses
		// "3". Each assignment to arg comes right before the call that reads it.
		arg[0] = "1";
		stringList4b[0] = Messages.get(64, arg);
		arg[0] = "2";
		stringList4b[1] = Messages.get(64, arg);
		arg[0] = "3";
		stringList4b[2] = Messages.get(64, arg);
		arg[0] = "4";
		stringList4b[3] = Messages.get(64, arg);
		// The three-, six- and four-slot lists below take entries in no numeric order, so the
		// entry behind a given slot has to be looked up here.
		stringList3[0] = Messages.get(59, null);
		stringList3[1] = Messages.get(49, null);
		stringList3[2] = Messages.get(81, null);
		string17 = Messages.get(17, null);
		string37 = Messages.get(37, null);
		stringList6[0] = Messages.get(83, null);
		stringList6[1] = Messages.get(53, null);
		stringList6[2] = Messages.get(39, null);
		stringList6[3] = Messages.get(82, null);
		stringList6[4] = Messages.get(84, null);
		stringList6[5] = Messages.get(73, null);
		stringList4c[0] = Messages.get(80, null);
		stringList4c[1] = Messages.get(48, null);
		stringList4c[2] = Messages.get(100, null);
		stringList4c[3] = Messages.get(66, null);
		place = Messages.get(23, null);
		string94 = Messages.get(94, null);
		string79 = Messages.get(79, null);
		string93 = Messages.get(93, null);
		playerName = Messages.get(40, null);
		string14 = Messages.get(14, null);
		string55 = Messages.get(55, null);
		string56 = Messages.get(56, null);
		string54 = Messages.get(54, null);
		string87 = Messages.get(87, null);
		string72 = Messages.get(72, null);
		finish = Messages.get(19, null);
		string50 = Messages.get(50, null);
		noRecord = Messages.get(20, null);
		string18 = Messages.get(18, null);
		string74 = Messages.get(74, null);
		string71 = Messages.get(71, null);
		string101 = Messages.get(101, null);
	}
}
