// Stand-in for Fabric (a discontinued SDK host for Crashlytics and Answers): it starts the kits it is given, which only log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private final List<String> kits = new ArrayList<>();
    private boolean debuggable;

    public static Fabric with(Context context, Object... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static Fabric with(Fabric fabric) {
        // Only logs the kit class names; Fabric itself would start each kit here, so nothing is
        // reported to Crashlytics or Answers.
        Log.i("Fabric", "started kits " + fabric.kits + (fabric.debuggable ? " (debug)" : ""));
        return fabric;
    }

    public static class Builder {
        private final Fabric fabric = new Fabric();

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            for (Object kit : kits)
                fabric.kits.add(kit.getClass().getSimpleName());
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            fabric.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return fabric;
        }
    }
}
