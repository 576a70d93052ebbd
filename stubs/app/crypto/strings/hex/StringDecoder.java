// Stand-in for the security SDK's string decoder app.crypto.strings.hex.StringDecoder, which
// ThreatListener calls on its hex-encoded strings. It does not decode: the hidden strings stay
// hidden, and every call throws, so no text is recovered and none is put in their place.
package app.crypto.strings.hex;

public class StringDecoder {
    public static String decode(String hex) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
