/*
 * Describes a frame's hardware model and finish, with static lookup tables for per-model FCC label
 * data and for dark finishes. FCC_INFO is filled and checked once, when the class is initialized.
 * Its check walks the Model enum by ordinal from CARVER onwards and calls AppLog.assertFail for
 * any model without an entry. getInstance returns the shared profile, but throws until initialized
 * is set.
 */
package com.rendania.frame.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DeviceProfile
{
    public static class FccInfo
    {
        public String modelCode;
        public String fccId;
        public String voltage;
        public String current;
        public String certificateNumber;

        public FccInfo(final String modelCode, final String fccId, final String voltage, final String current, final String certificateNumber)
        {
            this.modelCode         = modelCode;
            this.fccId             = fccId;
            this.voltage           = voltage;
            this.current           = current;
            this.certificateNumber = certificateNumber;
        }
    }

    /**
     * Several models share one FccInfo value set, e.g. CARVER, CARVERSF, COOPER, GRIFFIN and
     * SUTTON. get returns null for models with no entry, such as IVORY.
     */
    public static final HashMap<Model, FccInfo> FCC_INFO = new HashMap<Model, FccInfo>()
    {{
        put(Model.WALDEN,   new FccInfo("AF110", "2AZGI-AF110", "12V", "2A", "28310-AF110"));
        put(Model.ASPEN,    new FccInfo("AF210", "2AZGI-AF210", "12V", "2A", "28310-AF210"));
        // REELY stores empty strings for the FCC id, voltage and current. Most models have a null
        // certificate number.
        put(Model.REELY,    new FccInfo("REELY", "", "", "", null));

        put(Model.MASON,    new FccInfo("AF200", "2AZGI-700",      "5V", "3A", null));
        put(Model.MODERN,   new FccInfo("AF300", "2AZGI-700",      "5V", "3A", null));
        put(Model.SAWYER,   new FccInfo("AF300", "2AZGI-700",      "5V", "3A", null));
        put(Model.SMITH,    new FccInfo("AF400", "2AI5H-W0902",    "5V", "3A", null));
        put(Model.GALLERIE, new FccInfo("AF500", "TLZ-NM372SM",    "5V", "3A", null));
        put(Model.CARVERLX, new FccInfo("AF600", "TLZ-NM372SM",    "5V", "3A", null));
        put(Model.MASONLX,  new FccInfo("AF700", "TLZ-NM372SM",    "5V", "3A", null));
        put(Model.HARPER,   new FccInfo("AF800", "TLZ-NM372SM",    "5V", "3A", null));

        put(Model.CARVER,   new FccInfo("AF900", "TLZ-NM372SM",    "5V", "2A", "28310-AF900"));
        put(Model.CARVERSF, new FccInfo("AF900", "TLZ-NM372SM",    "5V", "2A", "28310-AF900"));
        put(Model.COOPER,   new FccInfo("AF900", "TLZ-NM372SM",    "5V", "2A", "28310-AF900"));
        put(Model.GRIFFIN,  new FccInfo("AF900", "TLZ-NM372SM",    "5V", "2A", "28310-AF900"));
        put(Model.SUTTON,   new FccInfo("AF900", "TLZ-NM372SM",    "5V", "2A", "28310-AF900"));

        // Every model from CARVER onwards must have an entry.
        Model[] models = Model.values();
        // The check relies on enum order. Models declared before CARVER are never checked, and
        // reordering Model changes which models must have entries.
        for (int i = Model.CARVER.ordinal(); i < models.length; i++)
        {
            if (get(models[i]) == null)
            {
                // Runs during class initialization, so a newly added model without an entry is
                // logged as an assertion failure the first time DeviceProfile is loaded.
                AppLog.assertFail("Must define FCC Info for " + Model.values()[i]);
            }
        }
    }};

    public static final Set<Finish> DARK_FINISHES = new HashSet<>(Arrays.asList(Finish.BLACK, Finish.GRAPHITE, Finish.GRAVEL, Finish.ONYX, Finish.SLATE, Finish.GUNMETAL, Finish.BASALT));

    public static DeviceProfile instance;
    public static boolean initialized;

    /**
     * Throws IllegalStateException until initialized is true, then returns instance as it stands.
     */
    public static DeviceProfile getInstance()
    {
        if (!initialized)
        {
            throw new IllegalStateException("call init() first");
        }
        return instance;
    }

    public enum Model
    {
        IVORY,
        BLACK,
        BLUE,
        JABLUE,
        WHITE,
        LAVA,
        QUARTZ,
        IRIDESCENT,
        SLATE,
        WALNUT,
        GRAY,
        MODERN,
        SAWYER,
        MASON,
        SMITH,
        CROWN,
        CARVER,
        GALLERIE,
        CARVERLX,
        MASONLX,
        HARPER,
        CARVERSF,
        GRIFFIN,
        COOPER,
        SUTTON,
        REELY,
        WALDEN,
        ASPEN
    }

    public enum Finish
    {
        ROSEGOLD,
        GUNMETAL,
        SILVER,
        BRASS,
        WALNUT,
        WHITEMAPLE,
        IRIDESCENT,
        SLATE,
        GRAY,
        GRAPHITE,
        SHALE,
        MICA,
        WHITE,
        ONYX,
        ROSE,
        BLACK,
        PINK,
        CLAY,
        CHARCWHITE,
        CHARWHITE,
        BLUE,
        CHAMPAGNE,
        WARMSTONE,
        GRAVEL,
        SEASALT,
        PEBBLE,
        WHITECHALK,
        SANDSTONE,
        BISCUIT,
        LIMESTONE,
        RAILING,
        MAT,
        SILVERSTONE,
        ARAM,
        MATTEDINK,
        CHARCOAL,
        RIVERROCK,
        BOULDER,
        BASALT,
        INK,
        DVT,
        EVT,
        MATTEDCLAY,
        CINDER,
        ASH,
    }

    public Model  model;
    public Finish finish;
}
