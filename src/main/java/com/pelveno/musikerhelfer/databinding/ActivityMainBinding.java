/*
 * Binds the activity_main layout to typed references. inflate builds the view tree from
 * R.layout.activity_main, optionally adds it to a parent, and hands the root to bind. bind looks
 * up 90 child views by resource id and passes them to the private constructor. bind stops at the
 * first id it cannot find and throws the NullPointerException that missing builds, so an instance
 * exists only when every lookup succeeded and the root is a ConstraintLayout. The object holds no
 * other state: its public final fields and getRoot all point into the same view tree, and nothing
 * is looked up again after construction.
 */
package com.pelveno.musikerhelfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.pelveno.musikerhelfer.DrawingView;
import com.pelveno.musikerhelfer.R;

/**
 * Holds the root and one reference per required child view of the activity_main layout. The only
 * constructor is private and is reached only through bind, after every null check has passed, so
 * each of the 90 public fields is non-null in every instance and callers can read them without
 * checks. The fields are final, so a binding never moves to a different view tree; binding a new
 * tree means creating a new instance.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot. It is typed as ConstraintLayout because bind
     * casts its argument to that class, so a layout whose top element is any other class fails at
     * that cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * First of the child view references, which are declared in alphabetical order of their ids.
     * bind looks them up and passes them to the constructor in this same order. Field names match
     * the layout ids exactly, including mixed case as here, so renaming an id in the layout means
     * renaming the field, the constructor parameter, the lookup variable and the R.id constant
     * together.
     */
    public final TextView TestFehler;
    /**
     * The Button references run from here to buttonSubtractFolder. Four more appear further down
     * (selectFolderButton, selectPdfButton and the two slideshow start buttons) because the
     * ordering is by id, not by type.
     */
    public final Button buttonAbbrechen;
    public final Button buttonAdd;
    public final Button buttonAddFolder;
    public final Button buttonAktiv;
    public final Button buttonBack;
    public final Button buttonBackKonzert;
    public final Button buttonBackMan;
    public final Button buttonClearNote;
    public final Button buttonClearNoteNF;
    public final Button buttonDeleteKonzert;
    public final Button buttonDeleteNotiz;
    public final Button buttonDeleteNotizNF;
    public final Button buttonKonzert;
    public final Button buttonManuell;
    public final Button buttonNoteMode;
    public final Button buttonNoteModeNF;
    public final Button buttonOpenMultiPage;
    public final Button buttonPlayKonzert;
    public final Button buttonReadModeNF;
    public final Button buttonSaveKonzert;
    public final Button buttonSaveNote;
    public final Button buttonSaveNoteNF;
    public final Button buttonStart;
    public final Button buttonStartFolder;
    public final Button buttonStartKonzert;
    public final Button buttonStartRechner;
    public final Button buttonStartRechnerMan;
    public final Button buttonStop;
    public final Button buttonStopFolder;
    public final Button buttonStopKonzert;
    public final Button buttonStopMan;
    public final Button buttonStream;
    public final Button buttonSubmitCode;
    public final Button buttonSubtract;
    public final Button buttonSubtractFolder;
    /**
     * These TextView references are assigned in bind from lookups typed as TextView. If the layout
     * put one of these ids on a view that is not a TextView, the assignment throws
     * ClassCastException instead of the missing-view NullPointerException.
     */
    public final TextView countdownErgebnis;
    public final TextView countdownErgebnisMan;
    public final TextView countdownKonzert;
    public final TextView countdownRechner;
    public final TextView countdownRechnerMan;
    /**
     * First of 17 LinearLayout references, which are spread through the list by id order rather
     * than grouped.
     */
    public final LinearLayout debugLayout;
    /**
     * Typed with DrawingView from this app's own package rather than a framework class, so the
     * layout must declare that class under this id for the assignment in bind to succeed.
     */
    public final DrawingView drawingView;
    /**
     * First of 13 EditText references, through etTeil. The binding only holds the widgets. Reading
     * and parsing their text is left to callers, so nothing here deals with empty or non-numeric
     * input.
     */
    public final EditText editTestFehler;
    public final EditText editTextActivationCode;
    public final EditText editTextInterval;
    public final EditText editTextMultiPageInterval;
    public final EditText editTextPageNumber;
    public final EditText editTextPageNumberFold;
    public final EditText editTextStartDelayFolder;
    public final EditText editTextStartDelayMultiPage;
    public final EditText etDelay;
    public final EditText etInterval;
    public final EditText etPageAn;
    public final EditText etPageEnd;
    public final EditText etTeil;
    public final LinearLayout folderInfoLayout;
    public final LinearLayout goToPageLayout;
    public final LinearLayout goToPageLayoutFold;
    public final LinearLayout konzertControlLayout;
    public final LinearLayout konzertRechner;
    public final LinearLayout konzertRechnerMan;
    public final LinearLayout konzertSettingsLayout;
    public final LinearLayout layoutActivation;
    public final LinearLayout mainButtonsLayout;
    public final TextView messageTextView;
    public final LinearLayout multiPageDelayLayout;
    public final LinearLayout multiPageIntervalLayout;
    public final LinearLayout multiPageLayout;
    /**
     * View class from the com.github.barteksc.pdfviewer library. Like every field here, it is
     * looked up once in bind and then kept for the binding's lifetime.
     */
    public final PDFView pdfView;
    public final LinearLayout playerButtonsFolderLayout;
    public final LinearLayout playerButtonsLayout;
    public final Button selectFolderButton;
    public final Button selectPdfButton;
    public final LinearLayout startControlsFolderLayout;
    public final LinearLayout startControlsLayout;
    public final TextView startCount;
    public final TextView startCountMultiPage;
    public final Button startMultiPageSlideshowButton;
    public final Button startSlideshowButton;
    public final TextView textActivationSubtitle;
    public final TextView textActivationTitle;
    public final TextView textViewFileCount;
    public final TextView textViewGoToPage;
    public final TextView textViewGoToPageFold;
    public final TextView textViewIntervalLabel;
    public final TextView textViewMultiPageIntervalLabel;
    public final TextView textViewPageCount;
    public final TextView textViewPageCounter;
    /**
     * Last field in id order. Keeping this alphabetical order identical across the five parallel
     * lists (fields, constructor parameters, assignments, lookups and bind's final argument list)
     * is what makes them easy to check against each other when an id is added or removed.
     */
    public final TextView textViewStartDelayLabel;

    /**
     * Only bind calls this, and only after all 90 lookups have succeeded. Parameters are
     * positional and many share a type: 39 Buttons, 19 TextViews, 17 LinearLayouts and 13
     * EditTexts. Swapping two same-typed arguments in bind still compiles but wires a field to the
     * wrong widget, so bind's argument list must follow this parameter order exactly.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
                                TextView TestFehler,
                                Button buttonAbbrechen,
                                Button buttonAdd,
                                Button buttonAddFolder,
                                Button buttonAktiv,
                                Button buttonBack,
                                Button buttonBackKonzert,
                                Button buttonBackMan,
                                Button buttonClearNote,
                                Button buttonClearNoteNF,
                                Button buttonDeleteKonzert,
                                Button buttonDeleteNotiz,
                                Button buttonDeleteNotizNF,
                                Button buttonKonzert,
                                Button buttonManuell,
                                Button buttonNoteMode,
                                Button buttonNoteModeNF,
                                Button buttonOpenMultiPage,
                                Button buttonPlayKonzert,
                                Button buttonReadModeNF,
                                Button buttonSaveKonzert,
                                Button buttonSaveNote,
                                Button buttonSaveNoteNF,
                                Button buttonStart,
                                Button buttonStartFolder,
                                Button buttonStartKonzert,
                                Button buttonStartRechner,
                                Button buttonStartRechnerMan,
                                Button buttonStop,
                                Button buttonStopFolder,
                                Button buttonStopKonzert,
                                Button buttonStopMan,
                                Button buttonStream,
                                Button buttonSubmitCode,
                                Button buttonSubtract,
                                Button buttonSubtractFolder,
                                TextView countdownErgebnis,
                                TextView countdownErgebnisMan,
                                TextView countdownKonzert,
                                TextView countdownRechner,
                                TextView countdownRechnerMan,
                                LinearLayout debugLayout,
                                DrawingView drawingView,
                                EditText editTestFehler,
                                EditText editTextActivationCode,
                                EditText editTextInterval,
                                EditText editTextMultiPageInterval,
                                EditText editTextPageNumber,
                                EditText editTextPageNumberFold,
                                EditText editTextStartDelayFolder,
                                EditText editTextStartDelayMultiPage,
                                EditText etDelay,
                                EditText etInterval,
                                EditText etPageAn,
                                EditText etPageEnd,
                                EditText etTeil,
                                LinearLayout folderInfoLayout,
                                LinearLayout goToPageLayout,
                                LinearLayout goToPageLayoutFold,
                                LinearLayout konzertControlLayout,
                                LinearLayout konzertRechner,
                                LinearLayout konzertRechnerMan,
                                LinearLayout konzertSettingsLayout,
                                LinearLayout layoutActivation,
                                LinearLayout mainButtonsLayout,
                                TextView messageTextView,
                                LinearLayout multiPageDelayLayout,
                                LinearLayout multiPageIntervalLayout,
                                LinearLayout multiPageLayout,
                                PDFView pdfView,
                                LinearLayout playerButtonsFolderLayout,
                                LinearLayout playerButtonsLayout,
                                Button selectFolderButton,
                                Button selectPdfButton,
                                LinearLayout startControlsFolderLayout,
                                LinearLayout startControlsLayout,
                                TextView startCount,
                                TextView startCountMultiPage,
                                Button startMultiPageSlideshowButton,
                                Button startSlideshowButton,
                                TextView textActivationSubtitle,
                                TextView textActivationTitle,
                                TextView textViewFileCount,
                                TextView textViewGoToPage,
                                TextView textViewGoToPageFold,
                                TextView textViewIntervalLabel,
                                TextView textViewMultiPageIntervalLabel,
                                TextView textViewPageCount,
                                TextView textViewPageCounter,
                                TextView textViewStartDelayLabel) {
        // Plain field copies with no checks of their own. The non-null guarantee for every field
        // comes from bind, not from this body.
        this.rootView = rootView;
        this.TestFehler = TestFehler;
        this.buttonAbbrechen = buttonAbbrechen;
        this.buttonAdd = buttonAdd;
        this.buttonAddFolder = buttonAddFolder;
        this.buttonAktiv = buttonAktiv;
        this.buttonBack = buttonBack;
        this.buttonBackKonzert = buttonBackKonzert;
        this.buttonBackMan = buttonBackMan;
        this.buttonClearNote = buttonClearNote;
        this.buttonClearNoteNF = buttonClearNoteNF;
        this.buttonDeleteKonzert = buttonDeleteKonzert;
        this.buttonDeleteNotiz = buttonDeleteNotiz;
        this.buttonDeleteNotizNF = buttonDeleteNotizNF;
        this.buttonKonzert = buttonKonzert;
        this.buttonManuell = buttonManuell;
        this.buttonNoteMode = buttonNoteMode;
        this.buttonNoteModeNF = buttonNoteModeNF;
        this.buttonOpenMultiPage = buttonOpenMultiPage;
        this.buttonPlayKonzert = buttonPlayKonzert;
        this.buttonReadModeNF = buttonReadModeNF;
        this.buttonSaveKonzert = buttonSaveKonzert;
        this.buttonSaveNote = buttonSaveNote;
        this.buttonSaveNoteNF = buttonSaveNoteNF;
        this.buttonStart = buttonStart;
        this.buttonStartFolder = buttonStartFolder;
        this.buttonStartKonzert = buttonStartKonzert;
        this.buttonStartRechner = buttonStartRechner;
        this.buttonStartRechnerMan = buttonStartRechnerMan;
        this.buttonStop = buttonStop;
        this.buttonStopFolder = buttonStopFolder;
        this.buttonStopKonzert = buttonStopKonzert;
        this.buttonStopMan = buttonStopMan;
        this.buttonStream = buttonStream;
        this.buttonSubmitCode = buttonSubmitCode;
        this.buttonSubtract = buttonSubtract;
        this.buttonSubtractFolder = buttonSubtractFolder;
        this.countdownErgebnis = countdownErgebnis;
        this.countdownErgebnisMan = countdownErgebnisMan;
        this.countdownKonzert = countdownKonzert;
        this.countdownRechner = countdownRechner;
        this.countdownRechnerMan = countdownRechnerMan;
        this.debugLayout = debugLayout;
        this.drawingView = drawingView;
        this.editTestFehler = editTestFehler;
        this.editTextActivationCode = editTextActivationCode;
        this.editTextInterval = editTextInterval;
        this.editTextMultiPageInterval = editTextMultiPageInterval;
        this.editTextPageNumber = editTextPageNumber;
        this.editTextPageNumberFold = editTextPageNumberFold;
        this.editTextStartDelayFolder = editTextStartDelayFolder;
        this.editTextStartDelayMultiPage = editTextStartDelayMultiPage;
        this.etDelay = etDelay;
        this.etInterval = etInterval;
        this.etPageAn = etPageAn;
        this.etPageEnd = etPageEnd;
        this.etTeil = etTeil;
        this.folderInfoLayout = folderInfoLayout;
        this.goToPageLayout = goToPageLayout;
        this.goToPageLayoutFold = goToPageLayoutFold;
        this.konzertControlLayout = konzertControlLayout;
        this.konzertRechner = konzertRechner;
        this.konzertRechnerMan = konzertRechnerMan;
        this.konzertSettingsLayout = konzertSettingsLayout;
        this.layoutActivation = layoutActivation;
        this.mainButtonsLayout = mainButtonsLayout;
        this.messageTextView = messageTextView;
        this.multiPageDelayLayout = multiPageDelayLayout;
        this.multiPageIntervalLayout = multiPageIntervalLayout;
        this.multiPageLayout = multiPageLayout;
        this.pdfView = pdfView;
        this.playerButtonsFolderLayout = playerButtonsFolderLayout;
        this.playerButtonsLayout = playerButtonsLayout;
        this.selectFolderButton = selectFolderButton;
        this.selectPdfButton = selectPdfButton;
        this.startControlsFolderLayout = startControlsFolderLayout;
        this.startControlsLayout = startControlsLayout;
        this.startCount = startCount;
        this.startCountMultiPage = startCountMultiPage;
        this.startMultiPageSlideshowButton = startMultiPageSlideshowButton;
        this.startSlideshowButton = startSlideshowButton;
        this.textActivationSubtitle = textActivationSubtitle;
        this.textActivationTitle = textActivationTitle;
        this.textViewFileCount = textViewFileCount;
        this.textViewGoToPage = textViewGoToPage;
        this.textViewGoToPageFold = textViewGoToPageFold;
        this.textViewIntervalLabel = textViewIntervalLabel;
        this.textViewMultiPageIntervalLabel = textViewMultiPageIntervalLabel;
        this.textViewPageCount = textViewPageCount;
        this.textViewPageCounter = textViewPageCounter;
        this.textViewStartDelayLabel = textViewStartDelayLabel;
    }

    /**
     * Implements ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers
     * that need ConstraintLayout methods get them without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the same object that was passed to bind, not a copy. For inflate callers this is
        // the freshly inflated top-level view, which is also the view added to parent when
        // attachToParent was true.
        return rootView;
    }

    /**
     * Convenience form for callers with no parent container. Trace: inflate(inflater) calls
     * inflate(inflater, null, false), which inflates R.layout.activity_main with a null root,
     * skips the addView branch and returns bind(root).
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false together with the null parent matters: the three-argument overload then
        // never reaches parent.addView, so the null parent is only handed to the inflater.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_main and attaches it to parent when asked. Precondition: when
     * attachToParent is true, parent must be non-null, because the method calls parent.addView
     * directly. When attachToParent is false, parent may be null; a non-null parent only takes
     * part in inflation and is never changed.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is always false here, even when the caller asked to attach. This makes
        // LayoutInflater return the layout's own top-level view rather than parent. With true,
        // inflate would return parent, so bind would search the wrong tree and cast parent to
        // ConstraintLayout. A non-null parent still lets the inflater build layout parameters for
        // the root that suit that container.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Attachment is a separate step after inflation. For example, inflate(inflater, container,
        // true) inflates using container's layout parameters, adds the result as container's last
        // child, then binds it. inflate(inflater, container, false) does the same without the
        // addView, leaving the caller to attach the root later.
        if (attachToParent) {
            // This runs before bind. If bind then throws for a missing view, the inflated tree has
            // already been added to parent, and a caller that catches the exception is left with
            // that view in place.
            parent.addView(root);
        }
        // inflate goes through the same lookup path as direct callers of bind, so both entry
        // points enforce identical checks.
        return bind(root);
    }

    /**
     * Builds a binding from an existing view tree, such as one inflated elsewhere. The tree must
     * contain all 90 ids below with compatible view types, and rootView itself must be a
     * ConstraintLayout. Otherwise this throws NullPointerException for the first absent id in
     * check order, ClassCastException for a wrongly typed view, or ClassCastException at the final
     * cast. No partial binding is ever returned.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each lookup follows the same two-line pattern. ViewBindings.findChildViewById searches
        // beneath rootView for the id and returns null when nothing matches. The target type is
        // inferred from the local variable, so a view of a different class fails the assignment
        // with ClassCastException.
        TextView TestFehler = ViewBindings.findChildViewById(rootView, R.id.TestFehler);
        // The throw ends bind at once, so later ids are never checked. Example: if a layout lacked
        // both buttonAdd and pdfView, the exception names only buttonAdd, because its lookup is
        // the third of 90 while pdfView's is the seventieth. Once buttonAdd is added, the next run
        // would report pdfView.
        if (TestFehler == null) throw missing(rootView, R.id.TestFehler);

        Button buttonAbbrechen = ViewBindings.findChildViewById(rootView, R.id.buttonAbbrechen);
        if (buttonAbbrechen == null) throw missing(rootView, R.id.buttonAbbrechen);

        Button buttonAdd = ViewBindings.findChildViewById(rootView, R.id.buttonAdd);
        if (buttonAdd == null) throw missing(rootView, R.id.buttonAdd);

        Button buttonAddFolder = ViewBindings.findChildViewById(rootView, R.id.buttonAddFolder);
        if (buttonAddFolder == null) throw missing(rootView, R.id.buttonAddFolder);

        Button buttonAktiv = ViewBindings.findChildViewById(rootView, R.id.buttonAktiv);
        if (buttonAktiv == null) throw missing(rootView, R.id.buttonAktiv);

        Button buttonBack = ViewBindings.findChildViewById(rootView, R.id.buttonBack);
        if (buttonBack == null) throw missing(rootView, R.id.buttonBack);

        Button buttonBackKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonBackKonzert);
        if (buttonBackKonzert == null) throw missing(rootView, R.id.buttonBackKonzert);

        Button buttonBackMan = ViewBindings.findChildViewById(rootView, R.id.buttonBackMan);
        if (buttonBackMan == null) throw missing(rootView, R.id.buttonBackMan);

        Button buttonClearNote = ViewBindings.findChildViewById(rootView, R.id.buttonClearNote);
        if (buttonClearNote == null) throw missing(rootView, R.id.buttonClearNote);

        Button buttonClearNoteNF = ViewBindings.findChildViewById(rootView, R.id.buttonClearNoteNF);
        if (buttonClearNoteNF == null) throw missing(rootView, R.id.buttonClearNoteNF);

        Button buttonDeleteKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonDeleteKonzert);
        if (buttonDeleteKonzert == null) throw missing(rootView, R.id.buttonDeleteKonzert);

        Button buttonDeleteNotiz = ViewBindings.findChildViewById(rootView, R.id.buttonDeleteNotiz);
        if (buttonDeleteNotiz == null) throw missing(rootView, R.id.buttonDeleteNotiz);

        Button buttonDeleteNotizNF = ViewBindings.findChildViewById(rootView, R.id.buttonDeleteNotizNF);
        if (buttonDeleteNotizNF == null) throw missing(rootView, R.id.buttonDeleteNotizNF);

        Button buttonKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonKonzert);
        if (buttonKonzert == null) throw missing(rootView, R.id.buttonKonzert);

        Button buttonManuell = ViewBindings.findChildViewById(rootView, R.id.buttonManuell);
        if (buttonManuell == null) throw missing(rootView, R.id.buttonManuell);

        Button buttonNoteMode = ViewBindings.findChildViewById(rootView, R.id.buttonNoteMode);
        if (buttonNoteMode == null) throw missing(rootView, R.id.buttonNoteMode);

        Button buttonNoteModeNF = ViewBindings.findChildViewById(rootView, R.id.buttonNoteModeNF);
        if (buttonNoteModeNF == null) throw missing(rootView, R.id.buttonNoteModeNF);

        Button buttonOpenMultiPage = ViewBindings.findChildViewById(rootView, R.id.buttonOpenMultiPage);
        if (buttonOpenMultiPage == null) throw missing(rootView, R.id.buttonOpenMultiPage);

        Button buttonPlayKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonPlayKonzert);
        if (buttonPlayKonzert == null) throw missing(rootView, R.id.buttonPlayKonzert);

        Button buttonReadModeNF = ViewBindings.findChildViewById(rootView, R.id.buttonReadModeNF);
        if (buttonReadModeNF == null) throw missing(rootView, R.id.buttonReadModeNF);

        Button buttonSaveKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonSaveKonzert);
        if (buttonSaveKonzert == null) throw missing(rootView, R.id.buttonSaveKonzert);

        Button buttonSaveNote = ViewBindings.findChildViewById(rootView, R.id.buttonSaveNote);
        if (buttonSaveNote == null) throw missing(rootView, R.id.buttonSaveNote);

        Button buttonSaveNoteNF = ViewBindings.findChildViewById(rootView, R.id.buttonSaveNoteNF);
        if (buttonSaveNoteNF == null) throw missing(rootView, R.id.buttonSaveNoteNF);

        Button buttonStart = ViewBindings.findChildViewById(rootView, R.id.buttonStart);
        if (buttonStart == null) throw missing(rootView, R.id.buttonStart);

        Button buttonStartFolder = ViewBindings.findChildViewById(rootView, R.id.buttonStartFolder);
        if (buttonStartFolder == null) throw missing(rootView, R.id.buttonStartFolder);

        Button buttonStartKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonStartKonzert);
        if (buttonStartKonzert == null) throw missing(rootView, R.id.buttonStartKonzert);

        Button buttonStartRechner = ViewBindings.findChildViewById(rootView, R.id.buttonStartRechner);
        if (buttonStartRechner == null) throw missing(rootView, R.id.buttonStartRechner);

        Button buttonStartRechnerMan = ViewBindings.findChildViewById(rootView, R.id.buttonStartRechnerMan);
        if (buttonStartRechnerMan == null) throw missing(rootView, R.id.buttonStartRechnerMan);

        Button buttonStop = ViewBindings.findChildViewById(rootView, R.id.buttonStop);
        if (buttonStop == null) throw missing(rootView, R.id.buttonStop);

        Button buttonStopFolder = ViewBindings.findChildViewById(rootView, R.id.buttonStopFolder);
        if (buttonStopFolder == null) throw missing(rootView, R.id.buttonStopFolder);

        Button buttonStopKonzert = ViewBindings.findChildViewById(rootView, R.id.buttonStopKonzert);
        if (buttonStopKonzert == null) throw missing(rootView, R.id.buttonStopKonzert);

        Button buttonStopMan = ViewBindings.findChildViewById(rootView, R.id.buttonStopMan);
        if (buttonStopMan == null) throw missing(rootView, R.id.buttonStopMan);

        Button buttonStream = ViewBindings.findChildViewById(rootView, R.id.buttonStream);
        if (buttonStream == null) throw missing(rootView, R.id.buttonStream);

        Button buttonSubmitCode = ViewBindings.findChildViewById(rootView, R.id.buttonSubmitCode);
        if (buttonSubmitCode == null) throw missing(rootView, R.id.buttonSubmitCode);

        Button buttonSubtract = ViewBindings.findChildViewById(rootView, R.id.buttonSubtract);
        if (buttonSubtract == null) throw missing(rootView, R.id.buttonSubtract);

        Button buttonSubtractFolder = ViewBindings.findChildViewById(rootView, R.id.buttonSubtractFolder);
        if (buttonSubtractFolder == null) throw missing(rootView, R.id.buttonSubtractFolder);

        // The text-display lookups for the countdown views start here. Their position in this
        // sequence only decides which missing id is reported first; it has no effect on the views
        // themselves.
        TextView countdownErgebnis = ViewBindings.findChildViewById(rootView, R.id.countdownErgebnis);
        if (countdownErgebnis == null) throw missing(rootView, R.id.countdownErgebnis);

        TextView countdownErgebnisMan = ViewBindings.findChildViewById(rootView, R.id.countdownErgebnisMan);
        if (countdownErgebnisMan == null) throw missing(rootView, R.id.countdownErgebnisMan);

        TextView countdownKonzert = ViewBindings.findChildViewById(rootView, R.id.countdownKonzert);
        if (countdownKonzert == null) throw missing(rootView, R.id.countdownKonzert);

        TextView countdownRechner = ViewBindings.findChildViewById(rootView, R.id.countdownRechner);
        if (countdownRechner == null) throw missing(rootView, R.id.countdownRechner);

        TextView countdownRechnerMan = ViewBindings.findChildViewById(rootView, R.id.countdownRechnerMan);
        if (countdownRechnerMan == null) throw missing(rootView, R.id.countdownRechnerMan);

        // debugLayout is as required as every other view. A layout that omits it cannot be bound,
        // even if no caller ever reads this field.
        LinearLayout debugLayout = ViewBindings.findChildViewById(rootView, R.id.debugLayout);
        if (debugLayout == null) throw missing(rootView, R.id.debugLayout);

        DrawingView drawingView = ViewBindings.findChildViewById(rootView, R.id.drawingView);
        if (drawingView == null) throw missing(rootView, R.id.drawingView);

        // The EditText lookups run from here to etTeil in id order. A missing input field stops
        // bind just as a missing button does, since every lookup here ends in the same throw.
        EditText editTestFehler = ViewBindings.findChildViewById(rootView, R.id.editTestFehler);
        if (editTestFehler == null) throw missing(rootView, R.id.editTestFehler);

        EditText editTextActivationCode = ViewBindings.findChildViewById(rootView, R.id.editTextActivationCode);
        if (editTextActivationCode == null) throw missing(rootView, R.id.editTextActivationCode);

        EditText editTextInterval = ViewBindings.findChildViewById(rootView, R.id.editTextInterval);
        if (editTextInterval == null) throw missing(rootView, R.id.editTextInterval);

        EditText editTextMultiPageInterval = ViewBindings.findChildViewById(rootView, R.id.editTextMultiPageInterval);
        if (editTextMultiPageInterval == null) throw missing(rootView, R.id.editTextMultiPageInterval);

        EditText editTextPageNumber = ViewBindings.findChildViewById(rootView, R.id.editTextPageNumber);
        if (editTextPageNumber == null) throw missing(rootView, R.id.editTextPageNumber);

        EditText editTextPageNumberFold = ViewBindings.findChildViewById(rootView, R.id.editTextPageNumberFold);
        if (editTextPageNumberFold == null) throw missing(rootView, R.id.editTextPageNumberFold);

        EditText editTextStartDelayFolder = ViewBindings.findChildViewById(rootView, R.id.editTextStartDelayFolder);
        if (editTextStartDelayFolder == null) throw missing(rootView, R.id.editTextStartDelayFolder);

        EditText editTextStartDelayMultiPage = ViewBindings.findChildViewById(rootView, R.id.editTextStartDelayMultiPage);
        if (editTextStartDelayMultiPage == null) throw missing(rootView, R.id.editTextStartDelayMultiPage);

        EditText etDelay = ViewBindings.findChildViewById(rootView, R.id.etDelay);
        if (etDelay == null) throw missing(rootView, R.id.etDelay);

        EditText etInterval = ViewBindings.findChildViewById(rootView, R.id.etInterval);
        if (etInterval == null) throw missing(rootView, R.id.etInterval);

        EditText etPageAn = ViewBindings.findChildViewById(rootView, R.id.etPageAn);
        if (etPageAn == null) throw missing(rootView, R.id.etPageAn);

        EditText etPageEnd = ViewBindings.findChildViewById(rootView, R.id.etPageEnd);
        if (etPageEnd == null) throw missing(rootView, R.id.etPageEnd);

        EditText etTeil = ViewBindings.findChildViewById(rootView, R.id.etTeil);
        if (etTeil == null) throw missing(rootView, R.id.etTeil);

        // Nesting in the layout plays no part in the search: each id is found wherever it sits
        // beneath the root. A container and the widgets inside it are therefore checked
        // independently, in this alphabetical sequence.
        LinearLayout folderInfoLayout = ViewBindings.findChildViewById(rootView, R.id.folderInfoLayout);
        if (folderInfoLayout == null) throw missing(rootView, R.id.folderInfoLayout);

        LinearLayout goToPageLayout = ViewBindings.findChildViewById(rootView, R.id.goToPageLayout);
        if (goToPageLayout == null) throw missing(rootView, R.id.goToPageLayout);

        LinearLayout goToPageLayoutFold = ViewBindings.findChildViewById(rootView, R.id.goToPageLayoutFold);
        if (goToPageLayoutFold == null) throw missing(rootView, R.id.goToPageLayoutFold);

        LinearLayout konzertControlLayout = ViewBindings.findChildViewById(rootView, R.id.konzertControlLayout);
        if (konzertControlLayout == null) throw missing(rootView, R.id.konzertControlLayout);

        LinearLayout konzertRechner = ViewBindings.findChildViewById(rootView, R.id.konzertRechner);
        if (konzertRechner == null) throw missing(rootView, R.id.konzertRechner);

        LinearLayout konzertRechnerMan = ViewBindings.findChildViewById(rootView, R.id.konzertRechnerMan);
        if (konzertRechnerMan == null) throw missing(rootView, R.id.konzertRechnerMan);

        LinearLayout konzertSettingsLayout = ViewBindings.findChildViewById(rootView, R.id.konzertSettingsLayout);
        if (konzertSettingsLayout == null) throw missing(rootView, R.id.konzertSettingsLayout);

        LinearLayout layoutActivation = ViewBindings.findChildViewById(rootView, R.id.layoutActivation);
        if (layoutActivation == null) throw missing(rootView, R.id.layoutActivation);

        LinearLayout mainButtonsLayout = ViewBindings.findChildViewById(rootView, R.id.mainButtonsLayout);
        if (mainButtonsLayout == null) throw missing(rootView, R.id.mainButtonsLayout);

        TextView messageTextView = ViewBindings.findChildViewById(rootView, R.id.messageTextView);
        if (messageTextView == null) throw missing(rootView, R.id.messageTextView);

        LinearLayout multiPageDelayLayout = ViewBindings.findChildViewById(rootView, R.id.multiPageDelayLayout);
        if (multiPageDelayLayout == null) throw missing(rootView, R.id.multiPageDelayLayout);

        LinearLayout multiPageIntervalLayout = ViewBindings.findChildViewById(rootView, R.id.multiPageIntervalLayout);
        if (multiPageIntervalLayout == null) throw missing(rootView, R.id.multiPageIntervalLayout);

        LinearLayout multiPageLayout = ViewBindings.findChildViewById(rootView, R.id.multiPageLayout);
        if (multiPageLayout == null) throw missing(rootView, R.id.multiPageLayout);

        // Seventieth lookup. PDFView comes from the external pdfviewer library, so the layout must
        // use that library's class under this id for the assignment to pass.
        PDFView pdfView = ViewBindings.findChildViewById(rootView, R.id.pdfView);
        if (pdfView == null) throw missing(rootView, R.id.pdfView);

        LinearLayout playerButtonsFolderLayout = ViewBindings.findChildViewById(rootView, R.id.playerButtonsFolderLayout);
        if (playerButtonsFolderLayout == null) throw missing(rootView, R.id.playerButtonsFolderLayout);

        LinearLayout playerButtonsLayout = ViewBindings.findChildViewById(rootView, R.id.playerButtonsLayout);
        if (playerButtonsLayout == null) throw missing(rootView, R.id.playerButtonsLayout);

        Button selectFolderButton = ViewBindings.findChildViewById(rootView, R.id.selectFolderButton);
        if (selectFolderButton == null) throw missing(rootView, R.id.selectFolderButton);

        Button selectPdfButton = ViewBindings.findChildViewById(rootView, R.id.selectPdfButton);
        if (selectPdfButton == null) throw missing(rootView, R.id.selectPdfButton);

        LinearLayout startControlsFolderLayout = ViewBindings.findChildViewById(rootView, R.id.startControlsFolderLayout);
        if (startControlsFolderLayout == null) throw missing(rootView, R.id.startControlsFolderLayout);

        LinearLayout startControlsLayout = ViewBindings.findChildViewById(rootView, R.id.startControlsLayout);
        if (startControlsLayout == null) throw missing(rootView, R.id.startControlsLayout);

        TextView startCount = ViewBindings.findChildViewById(rootView, R.id.startCount);
        if (startCount == null) throw missing(rootView, R.id.startCount);

        TextView startCountMultiPage = ViewBindings.findChildViewById(rootView, R.id.startCountMultiPage);
        if (startCountMultiPage == null) throw missing(rootView, R.id.startCountMultiPage);

        Button startMultiPageSlideshowButton = ViewBindings.findChildViewById(rootView, R.id.startMultiPageSlideshowButton);
        if (startMultiPageSlideshowButton == null) throw missing(rootView, R.id.startMultiPageSlideshowButton);

        Button startSlideshowButton = ViewBindings.findChildViewById(rootView, R.id.startSlideshowButton);
        if (startSlideshowButton == null) throw missing(rootView, R.id.startSlideshowButton);

        TextView textActivationSubtitle = ViewBindings.findChildViewById(rootView, R.id.textActivationSubtitle);
        if (textActivationSubtitle == null) throw missing(rootView, R.id.textActivationSubtitle);

        TextView textActivationTitle = ViewBindings.findChildViewById(rootView, R.id.textActivationTitle);
        if (textActivationTitle == null) throw missing(rootView, R.id.textActivationTitle);

        TextView textViewFileCount = ViewBindings.findChildViewById(rootView, R.id.textViewFileCount);
        if (textViewFileCount == null) throw missing(rootView, R.id.textViewFileCount);

        TextView textViewGoToPage = ViewBindings.findChildViewById(rootView, R.id.textViewGoToPage);
        if (textViewGoToPage == null) throw missing(rootView, R.id.textViewGoToPage);

        TextView textViewGoToPageFold = ViewBindings.findChildViewById(rootView, R.id.textViewGoToPageFold);
        if (textViewGoToPageFold == null) throw missing(rootView, R.id.textViewGoToPageFold);

        TextView textViewIntervalLabel = ViewBindings.findChildViewById(rootView, R.id.textViewIntervalLabel);
        if (textViewIntervalLabel == null) throw missing(rootView, R.id.textViewIntervalLabel);

        TextView textViewMultiPageIntervalLabel = ViewBindings.findChildViewById(rootView, R.id.textViewMultiPageIntervalLabel);
        if (textViewMultiPageIntervalLabel == null) throw missing(rootView, R.id.textViewMultiPageIntervalLabel);

        TextView textViewPageCount = ViewBindings.findChildViewById(rootView, R.id.textViewPageCount);
        if (textViewPageCount == null) throw missing(rootView, R.id.textViewPageCount);

        TextView textViewPageCounter = ViewBindings.findChildViewById(rootView, R.id.textViewPageCounter);
        if (textViewPageCounter == null) throw missing(rootView, R.id.textViewPageCounter);

        // Ninetieth and last lookup. Once it passes, every local is known to be non-null, which is
        // why the constructor and the public fields need no null handling.
        TextView textViewStartDelayLabel = ViewBindings.findChildViewById(rootView, R.id.textViewStartDelayLabel);
        if (textViewStartDelayLabel == null) throw missing(rootView, R.id.textViewStartDelayLabel);

        // rootView is cast to ConstraintLayout only after all lookups have passed. A layout with a
        // different root type still reports missing ids first and fails here with
        // ClassCastException only when every id is present. The argument order must match the
        // constructor's parameter order, because same-typed neighbors can be swapped without a
        // compile error.
        return new ActivityMainBinding((ConstraintLayout) rootView, TestFehler, buttonAbbrechen, buttonAdd, buttonAddFolder, buttonAktiv, buttonBack, buttonBackKonzert, buttonBackMan, buttonClearNote, buttonClearNoteNF, buttonDeleteKonzert, buttonDeleteNotiz, buttonDeleteNotizNF, buttonKonzert, buttonManuell, buttonNoteMode, buttonNoteModeNF, buttonOpenMultiPage, buttonPlayKonzert, buttonReadModeNF, buttonSaveKonzert, buttonSaveNote, buttonSaveNoteNF, buttonStart, buttonStartFolder, buttonStartKonzert, buttonStartRechner, buttonStartRechnerMan, buttonStop, buttonStopFolder, buttonStopKonzert, buttonStopMan, buttonStream, buttonSubmitCode, buttonSubtract, buttonSubtractFolder, countdownErgebnis, countdownErgebnisMan, countdownKonzert, countdownRechner, countdownRechnerMan, debugLayout, drawingView, editTestFehler, editTextActivationCode, editTextInterval, editTextMultiPageInterval, editTextPageNumber, editTextPageNumberFold, editTextStartDelayFolder, editTextStartDelayMultiPage, etDelay, etInterval, etPageAn, etPageEnd, etTeil, folderInfoLayout, goToPageLayout, goToPageLayoutFold, konzertControlLayout, konzertRechner, konzertRechnerMan, konzertSettingsLayout, layoutActivation, mainButtonsLayout, messageTextView, multiPageDelayLayout, multiPageIntervalLayout, multiPageLayout, pdfView, playerButtonsFolderLayout, playerButtonsLayout, selectFolderButton, selectPdfButton, startControlsFolderLayout, startControlsLayout, startCount, startCountMultiPage, startMultiPageSlideshowButton, startSlideshowButton, textActivationSubtitle, textActivationTitle, textViewFileCount, textViewGoToPage, textViewGoToPageFold, textViewIntervalLabel, textViewMultiPageIntervalLabel, textViewPageCount, textViewPageCounter, textViewStartDelayLabel);
    }

    /**
     * Builds the exception for an absent view but does not throw it. Each check in bind writes
     * throw missing(...), so the throw is visible at the call site and the branch plainly ends
     * bind.
     */
    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        // Turns the numeric id back into its full resource name through the root's Resources, so
        // the message names the layout id instead of a bare integer. getResourceName throws
        // Resources.NotFoundException for an id it cannot resolve, and that exception would then
        // replace the intended NullPointerException.
        String resourceName = rootView.getResources().getResourceName(id);
        // Example: a missing pdfView yields "Missing required view with ID: " followed by the
        // resource name. getResourceName formats that name as package:type/entry, so the message
        // ends in id/pdfView. concat joins the two strings here exactly as + would.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
