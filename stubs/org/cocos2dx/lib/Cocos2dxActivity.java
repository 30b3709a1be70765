// Stand-in for the Cocos2d-x game engine's base activity: only the calls this project makes.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The last activity created. */
    public static Context getContext() {
        return sContext;
    }
}
