package com.gallelor.interfaces;

/**
 * Told when the back button of widget.CustomHeader is tapped.
 */
public interface HeaderMenuCallback {
    void leftActionClick();
}
