/*
 * Declares the app's messaging permission name as a string constant.
 */
package melrira.dropgame;

public final class Manifest
{

    public static final class permission
    {
        public final static String C2D_MESSAGE = "melrira.dropgame.permission.C2D_MESSAGE";
    }
}
