/*
 * Gives access to text values produced by the library "native-lib" through the single INSTANCE
 * object. The library is loaded once, when the class is first used. Each method returns a String
 * computed in native code, and the Java side does no work of its own.
 */
package com.app.protectt.security;

public final class NativeInteractor {
    /**
     * Creating this field does not load the library. Loading happens in the static block below,
     * during the same class initialization.
     */
    public static final NativeInteractor INSTANCE = new NativeInteractor();

    public final native String getFrCmd();

    public final native String getSbinInCapsBase64();

    public final native String getSbinInSmallBase64();

    public final native String getSbinCamelBase64();

    public final native String getTrpMainPckgNameBase64();

    public final native String getSslMainPckgNameBase64();

    public final native String getExpMainPckgNameBase64();

    public final native String getZygoSoloPckgBase64();

    public final native String getManagerBase64();

    public final native String getZygoPckgName();

    public final native String getXMainPckgName();

    public final native String getXPckgName();

    public final native String getFrFilter();

    public final native String getSubSPckgName();

    public final native String getSubSMsPckgName();

    public final native String getSudoName();

    public final native String getSbinCommand();

    public final native String getProcCommand();

    private NativeInteractor() {
    }

    static {
        // If the library cannot be loaded, the class fails to initialize, and every later use of
        // NativeInteractor fails as well.
        System.loadLibrary("native-lib");
    }
}
