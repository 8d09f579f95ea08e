/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge. There is no JS engine here: each script
 * sent to the game is printed and kept, so a run or a test can read what the game was told.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        scripts.add(value);
        System.out.println("[game] evalString: " + value);
        return 1;
    }

    /** Every script sent so far, oldest first. */
    public static List<String> scripts() {
        return scripts;
    }
}
