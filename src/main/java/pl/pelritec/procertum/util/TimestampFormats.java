package pl.pelritec.procertum.util;

/**
 * Rozszerzenia plików znaczników czasu RFC 3161 (bez kropki).
 */
public class TimestampFormats {

    /**
     * Extensions are listed without a dot, like the other extension lists.
     */
    public static final String[] TIMESTAMP_FILE_EXTS = { "tst" };
}
