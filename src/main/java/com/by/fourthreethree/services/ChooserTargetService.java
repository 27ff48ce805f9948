/*
 * Direct-share target service for the Android share sheet, limited by the annotation to API level
 * 23 (M) and above. The system calls onGetChooserTargets with the activity being shared to and the
 * intent filter it matched.
 */
package com.by.fourthreethree.services;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Build;
import android.service.chooser.ChooserTarget;
import android.support.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class ChooserTargetService extends android.service.chooser.ChooserTargetService {

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName,
                                                   IntentFilter matchedFilter) {
        return null;
    }
}
