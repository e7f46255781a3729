// Stand-in for the native PDF renderer library (com.github.barteksc:android-pdf-viewer), which is
// not served: only the value the app uses.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    BOTH
}
