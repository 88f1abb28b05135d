/*
 * Test helpers that run every Swing read or write on the event dispatch thread and hand the result
 * back to the test thread through onEdt and call. Components are found by walking the component
 * tree, and dialogs by polling the open windows through waitFor every 50 ms, for at most 20 s. A
 * button that opens a modal dialog must be pressed with clickLater and then found with dialog,
 * because click would block until that dialog closed. copyData puts a data set from the test
 * resources into a folder before a folder is chosen.
 */
package com.brireren.presentation;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the program's real windows from the test thread, as a user would: buttons are pressed on
 * the event dispatch thread, and modal dialogs are found among the open windows and answered.
 */
final class Gui {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private Gui() {
    }

    /**
     * Runs r at once when already on the event thread, because invokeAndWait throws an Error if
     * called from that thread.
     */
    static void onEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // Interruption, and any exception from r that arrives wrapped in an
            // InvocationTargetException, becomes unchecked so the test fails with the cause
            // attached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The AtomicReference carries the value from the event thread to the caller, and invokeAndWait
     * has finished before get runs. An exception from c ends up wrapped inside an
     * InvocationTargetException and two IllegalStateExceptions.
     */
    static <T> T call(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        onEdt(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    static MainFrame openMainFrame() {
        return call(() -> {
            MainFrame f = new MainFrame();
            f.setVisible(true);
            return f;
        });
    }

    /**
     * Depth-first and pre-order: a match is added before its descendants, so get(0) is the first
     * match in that order. The root itself is never tested, and the list is empty when nothing
     * matches.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type, test));
        }
        return found;
    }

    static <T extends Component> T one(Container root, Class<T> type) {
        List<T> found = all(root, type, c -> true);
        // Fails the test instead of returning null, so callers can use the result directly.
        if (found.isEmpty())
            fail("No " + type.getSimpleName() + " in " + root.getName());
        return found.get(0);
    }

    static AbstractButton button(Container root, String text) {
        // The text must match exactly, case included; the first match in tree order wins.
        List<AbstractButton> found = all(root, AbstractButton.class, b -> text.equals(b.getText()));
        if (found.isEmpty())
            fail("No button " + text);
        return found.get(0);
    }

    /** Presses a button that may open a modal dialog, so the test thread does not wait for it. */
    static void clickLater(AbstractButton b) {
        // invokeLater returns at once, so the test thread is free to look for the dialog the
        // button opens.
        SwingUtilities.invokeLater(b::doClick);
    }

    static void click(AbstractButton b) {
        // Blocks until doClick returns, which suits buttons that open no modal dialog.
        onEdt(b::doClick);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20000 ms after entry; a condition that is true on its first check
        // returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        // The condition is evaluated on the event thread because it reads Swing state.
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static JDialog dialog(String title) {
        return dialog("dialog " + title, d -> title.equals(d.getTitle()));
    }

    static JDialog dialog(String what, Predicate<JDialog> test) {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitFor(what, () -> {
            // When several showing dialogs match, the last one in Window.getWindows order is kept;
            // once found, the reference persists across later polls.
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && test.test((JDialog) w))
                    found.set((JDialog) w);
            return found.get() != null;
        });
        return found.get();
    }

    /** Presses a button of a message dialog and returns the dialog's message. */
    static String answer(JDialog d, String buttonText) {
        // The message is read before the press, and String.valueOf turns a null message into
        // "null". The wait for the dialog to close keeps the next lookup from seeing it again.
        String message = call(() -> String.valueOf(one(d, JOptionPane.class).getMessage()));
        click(button(d, buttonText));
        waitFor(d.getTitle() + " to close", () -> !d.isShowing());
        return message;
    }

    static String answer(String title, String buttonText) {
        return answer(dialog(title), buttonText);
    }

    static void chooseFolder(MainFrame f, String buttonText, String title, File folder) {
        // clickLater is used because the chooser is modal; approveSelection closes it with the
        // chosen folder as its answer.
        clickLater(button(f, buttonText));
        JDialog d = dialog(title);
        onEdt(() -> {
            JFileChooser chooser = one(d, JFileChooser.class);
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
        });
        waitFor("file chooser to close", () -> !d.isShowing());
    }

    static void chooseWorkingFolder(MainFrame f, File folder) {
        chooseFolder(f, "Select working folder", "Choose working folder", folder);
    }

    static void chooseOutputFolder(MainFrame f, File folder) {
        chooseFolder(f, "Select output folder", "Choose output folder", folder);
    }

    /**
     * Types a value into a table cell through the table's own editor; empty text clears it. The
     * editor must close: it stays open when the model throws.
     */
    static void edit(JTable table, int row, int column, String text) {
        // editCellAt opens the table's editor, which is assumed to be a JTextField;
        // stopCellEditing returns false when the value is refused, and that fails the assertion.
        assertTrue(call(() -> {
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
            return table.getCellEditor().stopCellEditing();
        }), "the cell editor takes \"" + text + "\"");
    }

    static String statusText(MainFrame f) {
        // Takes the first text area of the main frame in tree order.
        return call(() -> all(f, JTextArea.class, a -> true).get(0).getText());
    }

    static StatusFrame statusFrame() {
        // Looks at every window, hidden or disposed ones included, and returns the first
        // StatusFrame found, or null if there is none.
        for (Window w : Window.getWindows())
            if (w instanceof StatusFrame)
                return (StatusFrame) w;
        return null;
    }

    static String runLog() {
        return call(() -> one(statusFrame(), JTextArea.class).getText());
    }

    /** Presses Run and waits until the status window says ALL DONE! and the main frame is free. */
    static void run(MainFrame f) {
        click(button(f, "Run"));
        // All three conditions must hold in the same poll, so the frame being enabled again is
        // checked together with the log text.
        waitFor("the run to end", () -> statusFrame().isShowing() && runLog().contains("ALL DONE!")
                && f.isEnabled());
    }

    /** Copies the four needed files of a test data set from the test resources into a folder. */
    static File copyData(String set, File folder) throws IOException {
        // The return value of mkdirs is ignored, so an existing folder is fine; REPLACE_EXISTING
        // lets a later call restore files that a test changed or deleted.
        folder.mkdirs();
        for (String name : new String[] {"corridor.csv", "delays.csv", "headways.csv", "margins.csv"}) {
            // The path is absolute on the classpath, for example /single/delays.csv; a missing
            // resource gives a null stream, and Files.copy then throws.
            try (InputStream in = Gui.class.getResourceAsStream("/" + set + "/" + name)) {
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }
}
