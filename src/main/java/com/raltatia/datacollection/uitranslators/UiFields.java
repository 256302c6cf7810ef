package com.raltatia.datacollection.uitranslators;

import android.os.Bundle;

/**
 * Fields for the UI, sent to the bound clients as a message's Bundle.
 */
public interface UiFields {

    Bundle toBundle();
}
