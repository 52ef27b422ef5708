// Stand-in for the FioT BLE library (not served by any registry): a scan filter handed on to
// Android's own android.bluetooth.le.ScanFilter.
package com.bluetooth.le.scanner;

import android.os.ParcelUuid;

public class ScanFilter {
    private final android.bluetooth.le.ScanFilter mFilter;

    private ScanFilter(android.bluetooth.le.ScanFilter filter) {
        mFilter = filter;
    }

    public android.bluetooth.le.ScanFilter getFilter() {
        return mFilter;
    }

    public static class Builder {
        private final android.bluetooth.le.ScanFilter.Builder mBuilder = new android.bluetooth.le.ScanFilter.Builder();

        public Builder setServiceUuid(ParcelUuid uuid) {
            mBuilder.setServiceUuid(uuid);
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(mBuilder.build());
        }
    }
}
