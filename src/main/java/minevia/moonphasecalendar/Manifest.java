package minevia.moonphasecalendar;

/**
 * Permission name constants used by this application.
 */
public final class Manifest {

    /**
     * Each string must match its declared permission name character for character.
     */
    public static final class permission{

        public static final String MAP_RECEIVE = "app.activity.MAP_RECEIVE";

        public static final String C2D_MESSAGE = "minevia.moonphasecalendar.permission.C2D_MESSAGE";
    }
}
