package com.zallador.talsec_security.security.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.crypto.strings.hex.StringDecoder;

/**
 * Class for responding to detected threats
 */
public class ThreatListener extends BroadcastReceiver {

    // listeners handles
    private b a_4;
    /**
     * Unlike a_4, this listener may stay null, and the two tags routed to it are then ignored.
     */
    private a b;

    static {
        // Runs once when the class loads and decodes the extra key read in onReceive plus one more
        // string. Both results are discarded.
        StringDecoder.decode("8FC6485DFDC5725696");
        StringDecoder.decode("92C94241E7C26C4B99D769");
    }

    /**
     * Callbacks for detected threats
     */
    public interface b {
        void a();

        void b();

        void c();

        void d();

        void e();

        void f();

        void g();
    }

    /**
     * Further threat callbacks, each only called when a listener is set
     */
    public interface a {
        void a();

        void b();
    }


    // -----------------------------------------------------------
    // Broadcast Receiver Methods
    // -----------------------------------------------------------

    /**
     * This function is provided by BroadcastReceiver. Dispatches the received threat event to the matching callback.
     * @see BroadcastReceiver
     * @param context app context
     * @param intent broadcast event intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // exit if mandatory params missing
        if (intent == null || !intent.hasExtra(StringDecoder.decode("8FC6485DFDC5725696"))) return;
        String tag = intent.getStringExtra(StringDecoder.decode("8FC6485DFDC5725696"));
        // A null context ends handling even though the tag was already read. The context is not
        // otherwise used below.
        if (context == null) return;

        // handle broadcast events
        if (tag.equals(StringDecoder.decode("B4E76166"))) {
            // These seven tags call a_4 without a null check, so a_4 must be set before any such
            // broadcast arrives.
            a_4.d();
        } else if (tag.equals(StringDecoder.decode("A2ED6C67C5"))) {
            a_4.g();
        } else if (tag.equals(StringDecoder.decode("A3E57B7EC3F55C70"))) {
            a_4.e();
        } else if (tag.equals(StringDecoder.decode("B2E96362C7F3"))) {
            a_4.c();
        } else if (tag.equals(StringDecoder.decode("B3E67A60D7F24767B3D848EF241252D8FB4E672B6D72D75C5BC532"))) {
            a_4.b();
        } else if (tag.equals(StringDecoder.decode("AEE76179D1"))) {
            a_4.a();
        } else if (tag.equals(StringDecoder.decode("A2ED787BC1E4716BB9F54FF237"))) {
            a_4.f();
        } else if (tag.equals(StringDecoder.decode("B6E97D61C1EE576788E243E8"))) {
            // A tag that matches none of the branches is ignored.
            if (b != null) b.b();
        } else if (tag.equals(StringDecoder.decode("8EDF5170C3E25867B3CE4DF929004ADBE85F"))) {
            if (b != null) b.a();
        }
    }


}
