/*
 * Tests that open a real main window, drive it through the Gui helpers and check what it shows:
 * the folder status text, whether Run is enabled, the table contents, the visibility of the
 * parameter panel and the help dialog titles. Each test stores its window in frame so that
 * closeFrame can dispose of it afterwards. Input folders are built in a fresh JUnit temporary
 * directory from copies of the test data sets.
 */
package com.brireren.presentation;

import static com.brireren.presentation.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's jobs before a run: start, folder selection, tables, mode, parameters and help.
 */
class MainFrameTest {

    /**
     * JUnit makes a new directory for each test and deletes it afterwards.
     */
    @TempDir
    File tmp;

    /**
     * Stays null if a test fails before opening a window, which closeFrame allows for.
     */
    private MainFrame frame;

    @AfterEach
    void closeFrame() {
        if (frame != null)
            onEdt(frame::dispose);
    }

    @Test
    void startOpensMainWindowWithRunAndHoursTabDisabled() {
        // main returns nothing, so the started window is found by polling all frames for a showing
        // MainFrame.
        MainFrame.main(new String[0]);
        AtomicReference<MainFrame> started = new AtomicReference<>();
        waitFor("the main window", () -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof MainFrame && f.isShowing() && f != frame)
                    started.set((MainFrame) f);
            return started.get() != null;
        });
        frame = started.get();
        assertEquals("Data analyzer for regression", frame.getTitle());
        assertFalse(button(frame, "Run").isEnabled());
        JTabbedPane tabs = one(frame, JTabbedPane.class);
        // Tab 1 is enabled only after the "hour" grouping button is pressed.
        assertFalse(tabs.isEnabledAt(1));
        click(button(frame, "hour"));
        assertTrue(tabs.isEnabledAt(1));
    }

    @Test
    void singleFilesModeListsEachFileAndTheValidity() throws Exception {
        frame = openMainFrame();
        File folder = copyData("single", new File(tmp, "in"));
        chooseWorkingFolder(frame, folder);
        // The status lists each expected file in a fixed order; the missing secmargins.csv is
        // marked optional and does not make the input invalid.
        assertEquals("Working folder: " + folder.getAbsolutePath() + "\n\ndelays.csv found\nheadways.csv found\n"
                + "margins.csv found\nsecmargins.csv NOT FOUND (optional)\ncorridor.csv found\n\n"
                + "Input data are valid!", statusText(frame));

        assertTrue(new File(folder, "headways.csv").delete());
        // Choosing the same folder again rebuilds the status from what is on disk now.
        chooseWorkingFolder(frame, folder);
        assertTrue(statusText(frame).contains("headways.csv NOT FOUND\n"));
        assertTrue(statusText(frame).endsWith("Input data are NOT valid!"));
    }

    @Test
    void multipleFoldersModeChecksScenariosAndLines() throws Exception {
        frame = openMainFrame();
        click(button(frame, "multiple folders"));
        File root = new File(tmp, "scenarios");
        // Two scenarios with the same two lines, each holding a full copy of the single data set.
        for (String path : new String[] {"s1/L1", "s1/L2", "s2/L1", "s2/L2"})
            copyData("single", new File(root, path));
        chooseWorkingFolder(frame, root);
        assertTrue(statusText(frame).endsWith("Files in multiple folders successfully found!\n"));

        // Removing one file from s2/L2 leaves the scenarios with different line sets, as the
        // expected message states.
        assertTrue(new File(root, "s2/L2/delays.csv").delete());
        chooseWorkingFolder(frame, root);
        assertTrue(statusText(frame).endsWith("Scenarios have different sets of lines!\n"));

        File empty = new File(tmp, "empty/s1/L1");
        empty.mkdirs();
        // The chosen root holds s1/L1 with no files in it.
        chooseWorkingFolder(frame, empty.getParentFile().getParentFile());
        assertTrue(statusText(frame).contains("No valid file found, expected the following structure:"));
        assertFalse(button(frame, "Run").isEnabled());
    }

    @Test
    void outputFolderIsShownAndRunNeedsValidInputToo() throws Exception {
        frame = openMainFrame();
        File output = new File(tmp, "a folder name long enough/to be cut down to its last fifty characters");
        output.mkdirs();
        chooseOutputFolder(frame, output);
        String path = output.getAbsolutePath();
        // The path is longer than 50 characters, so the label must show "..." followed by its last
        // 50 characters, and exactly one label must match.
        assertEquals(1, all(frame, JLabel.class, l -> l.getText().equals("..." + path.substring(path.length() - 50)))
                .size());
        assertFalse(button(frame, "Run").isEnabled());

        File input = copyData("single", new File(tmp, "in"));
        chooseWorkingFolder(frame, input);
        assertTrue(button(frame, "Run").isEnabled());

        assertTrue(new File(input, "corridor.csv").delete());
        chooseWorkingFolder(frame, input);
        assertFalse(button(frame, "Run").isEnabled());
    }

    @Test
    void thresholdsAndHoursTablesAddChangeAndRemoveBoundaries() {
        frame = openMainFrame();
        JTable thresholds = all(frame, JTable.class, t -> t.getModel() instanceof ThresholdsTableModel).get(0);
        // The asserted list shows that row r's max and row r+1's min are the same boundary: 60
        // then 120 are added, and setting row 0's max to 30 moves 60 to 30, giving 0, 30, 120.
        edit(thresholds, 1, 0, "60");
        edit(thresholds, 1, 1, "120");
        edit(thresholds, 0, 1, "30");
        assertEquals(List.of(0, 30, 120), thresholdRows(thresholds));
        AtomicInteger changes = new AtomicInteger();
        // The listener is added only now, so it counts the events of the next edit alone.
        thresholds.getModel().addTableModelListener(e -> changes.incrementAndGet());
        edit(thresholds, 1, 0, "");
        assertEquals(List.of(0, 120), thresholdRows(thresholds));
        assertEquals(1, changes.get(), "the table is told to show the list as it now is");
        edit(thresholds, 2, 0, "");
        assertEquals(List.of(0, 120), thresholdRows(thresholds), "clearing the blank row changes nothing");

        JTable hours = all(frame, JTable.class, t -> t.getModel() instanceof HoursTableModel).get(0);
        // Clearing and retyping row 0 and then lowering its end from 10 to 9 gives hours 8, 9, 11.
        // Clearing 9 joins rows 0 and 1 into 8 to 11, and row 1 then shows "(11)" as text.
        edit(hours, 0, 0, "");
        edit(hours, 0, 0, "8");
        edit(hours, 0, 1, "10");
        edit(hours, 0, 1, "9");
        edit(hours, 2, 0, "11");
        assertEquals(List.of(8, 9, 11), ((HoursTableModel) hours.getModel()).getHours());
        edit(hours, 1, 0, "");
        assertEquals(8, hours.getValueAt(0, 0));
        assertEquals(11, hours.getValueAt(0, 1));
        assertEquals("(11)", hours.getValueAt(1, 0));
    }

    /** Reads the boundaries back from the table as it shows them: each row's min, then the last max. */
    private static List<Integer> thresholdRows(JTable table) {
        return call(() -> {
            List<Integer> rows = new ArrayList<>();
            // Skips the last row, which holds no min of its own.
            for (int r = 0; r < table.getRowCount() - 1; r++)
                rows.add((Integer) table.getValueAt(r, 0));
            return rows;
        });
    }

    @Test
    void modeButtonsShowRegressionParametersOnlyInCaseStudyAndFieldsKeepNumbers() {
        frame = openMainFrame();
        // The first panel with a titled border in the frame is taken as the regression parameter
        // panel.
        JPanel parameters = all(frame, JPanel.class, p -> p.getBorder() instanceof TitledBorder).get(0);
        click(button(frame, "Data analysis mode"));
        assertFalse(parameters.isVisible());
        click(button(frame, "Case study mode"));
        assertTrue(parameters.isVisible());

        JTextField alpha = all(parameters, JTextField.class, t -> true).get(0);
        type(alpha, "2.5");
        assertEquals("2.5", alpha.getText());
        // A non-numeric text is refused on commit, and the field goes back to the last number,
        // 2.5.
        type(alpha, "abc");
        assertEquals("2.5", alpha.getText());
    }

    /** Types a text into a field and takes the focus away from it, which commits the value. */
    static void type(JTextField field, String text) {
        onEdt(() -> {
            field.setText(text);
            // Calls the focus listeners directly with a synthetic FOCUS_LOST event, so the commit
            // happens without the window having real focus.
            for (FocusListener l : field.getFocusListeners())
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
    }

    @Test
    void eachHelpButtonShowsItsDialog() {
        frame = openMainFrame();
        Set<String> titles = new HashSet<>();
        for (JButton help : all(frame, JButton.class, b -> b.getText().equals("?"))) {
            clickLater(help);
            // Any showing dialog is accepted, so each one is closed with OK before the next button
            // is pressed. Collecting titles in a set compares them regardless of order.
            JDialog d = dialog("a help dialog", x -> true);
            titles.add(d.getTitle());
            answer(d, "OK");
        }
        assertEquals(Set.of("What is mode selection?", "Select working folder...", "Group trains by...",
                "Calculate output delay at...", "Buffer thresholds...", "Hours...", "Regression parameters..."),
                titles);
    }
}
