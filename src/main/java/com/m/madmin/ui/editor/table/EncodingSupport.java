package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.Utilities;

import java.io.UnsupportedEncodingException;
import java.sql.Types;

import org.eclipse.swt.widgets.Shell;

/**
 * Class supporting conversion between information presented in a view to
 * information retrieved from and/or inserted into the JDBC model.
 */
public class EncodingSupport {

    /**
     * Represents absence of encoding
     */
    public static final String NO_ENCODING = "NO_ENCODING";

    /**
     * Convert a value from the view to the model format.
     * 
     * @param options condition options according to which conversion should be
     * performed. Can be <code>null</code> if there is no conversion needed.
     * @param value value that should be converted. <code>null</code> is returned unchanged
     * @param dataType JDBC data type of the table column
     * @return value suitable for the model.
     */
    public static Object convertFromView(DisplayOptions options, String value, int dataType) {
        // Null is returned before options is read.
        if (value == null || options == null) return value;

        switch (dataType) {
        case Types.BINARY:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BLOB:

            // Binary text is parsed as hex with the configured prefix only when hex display is on.
            // Otherwise the break returns the text unchanged.
            if (options.fBinaryAsHex)
                return Utilities.fromBinary(value, options.fBinaryPrefix);

            break;

        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.CLOB:

            // This compares references, so only the NO_ENCODING constant itself turns encoding
            // off. An equal string from elsewhere counts as an encoding name.
            boolean encodingEnabled = options.fEncoding != EncodingSupport.NO_ENCODING;
            if (!options.fStringAsHex && !encodingEnabled)
                return value;

            // Hex text becomes bytes through the prefix-aware parser. Plain text takes its bytes
            // from the platform default charset before decoding.
            byte[] bytes = options.fStringAsHex ? Utilities.fromBinary(value, options.fBinaryPrefix) : value.getBytes();

            if (encodingEnabled)
                return decode(bytes, options.fEncoding);
            return new String(bytes);
        default:
            return value;
        }

        return value;
    }

    /**
     * Convert a value from the model to the view format.
     * 
     * @param value to be converted
     * @param options options according to which conversion should be performed.
     * @return value suitable for the view.
     */
    public static String convertToView(Object value, DisplayOptions options) {
        // The same reference comparison decides whether an encoding applies. Byte arrays and
        // strings are converted; any other value goes through String.valueOf.
        boolean encodingEnabled = options.fEncoding != EncodingSupport.NO_ENCODING;

        if (value instanceof byte[]) {
            if (options.fBinaryAsHex)
                return Utilities.toBinary((byte[]) value, options.fBinaryPrefix);

            // Without hex display, bytes are decoded with the chosen encoding, or with the
            // platform default when there is none.
            return encodingEnabled ? decode((byte[]) value, options.fEncoding) : new String((byte[]) value);
        }
        if (value instanceof String) {
            String s = (String) value;
            if (options.fStringAsHex)
                return Utilities.toBinary(encodingEnabled ? encode(s, options.fEncoding) : s.getBytes(), options.fBinaryPrefix);
            // The bytes in the chosen encoding are read back with the platform default charset, so
            // the view shows how those bytes look in the default charset.
            return encodingEnabled ? new String(encode(s, options.fEncoding)) : s;
        }
        // A null value becomes the text "null" here.
        return String.valueOf(value);
    }

    /**
     * Guess if parameter string is in Unicode format by checking whether any of
     * its first characters uses the high byte.
     * 
     * @param tmp String to be examined
     * @return true - in case the String is in Unicode format
     */
    private static boolean guessIsUnicode(String tmp) {
        // Only the first three characters are examined, and an empty string gives false. For
        // example, 'é' (0x00E9) has no high byte, while 'Ж' (0x0416) does.
        int guessToLength = 3;
        int n = Math.min(guessToLength, tmp.length());

        for (int i = 0; i < n; i++) {
            if ((tmp.charAt(i) & 0xff00) > 0)
                return true;
        }
        return false;
    }

    /**
     * Tests if the specified encoding is supported by the JVM. If not the error
     * dialog is displayed.
     *
     * @param parentShell parent shell of the error message dialog
     * @param encoding    the encoding to check
     * @return true if specified encoding is supported or is equal to NO_ENCODING
     */
    public static boolean checkEncodingIsSupported(Shell parentShell, String encoding) {
        // Reference comparison: only the NO_ENCODING constant itself skips the check.
        if (EncodingSupport.NO_ENCODING == encoding)
            return true;

        try {
            // Decoding an empty array is enough to make an unknown charset name throw.
            new String(new byte[]{}, encoding);
            return true;
        } catch (UnsupportedEncodingException e) {
            UIPlugin.handleError(
                parentShell,
                Messages.getString("EncodingSupport.UsupportedEncodingExceptionMessage1") + encoding
                    + Messages.getString("EncodingSupport.UsupportedEncodingExceptionMessage2"), e);
            return false;
        }
    }

    /**
     * Robust approach to encoding conversion - in case exception is thrown we
     * always convert to a String.
     * 
     * @param bytes to be converted to String
     * @param encoding encoding to be used during conversion
     * @return String representation
     */
    public static String decode(byte[] bytes, String encoding) {
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {

            // let the platform pick the decoding format
            return new String(bytes);
        }
    }

    /**
     * Robust approach to convert an String to set of bytes given an encoding.
     * In case exception is thrown we use default encoding.
     * 
     * @param string string to be converted to array of bytes
     * @param encoding encoding to be used during conversion
     * @return array of bytes represent the parameter string
     */
    public static byte[] encode(String string, String encoding) {
        try {
            return string.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {

            // use default encoding
            return string.getBytes();
        }
    }

}
