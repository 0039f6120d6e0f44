// Stand-in for AdWords conversion tracking (an ad-conversion service): logs each conversion.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        // Only logs; the real reporter sends the conversion to the ad service.
        Log.i("AdWordsConversion", conversionId + "/" + label + " value " + value + (isRepeatable ? " repeatable" : ""));
    }
}
