// Stand-in for the native PDF renderer library (com.github.barteksc:android-pdf-viewer), which is
// not served.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
