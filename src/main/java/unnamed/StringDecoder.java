package unnamed;

/**
 * Holds the place of the program's string decoder. Nothing is decoded: the encoded text is
 * handed back as it is, so the strings stay hidden.
 */
public class StringDecoder {

    public static String decode(String encoded, String key) {
        return encoded;
    }
}
