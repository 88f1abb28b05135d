package com.brireren.presentation;

import static com.brireren.presentation.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs through the main window, the real ExecutionThread and the status window, on the data set
 * under src/test/resources/single: corridor A-B-C, headways A-B 180 s and B-C 240 s, three trains on
 * 2026-03-02 and two on 2026-03-03. The expected figures are worked out by hand from those files.
 */
class RunTest {

    static final String HEADER = "Group;Line;Trains;buff_0;buff_60;buff_120;buffWeight;marg;Din+;Din-;Dout+";

    @TempDir
    File tmp;

    private MainFrame frame;
    private File input;
    private File output;

    @BeforeEach
    void openFrame() throws Exception {
        frame = openMainFrame();
        input = copyData("single", new File(tmp, "in"));
        output = new File(tmp, "out");
        output.mkdirs();
    }

    @AfterEach
    void closeFrame() {
        onEdt(frame::dispose);
    }

    private void select(String text) {
        click(button(frame, text));
    }

    /** Sets the buffer thresholds 0, 60 and 120 in the thresholds table. */
    private void setThresholds() {
        JTable thresholds = all(frame, JTable.class, t -> t.getModel() instanceof ThresholdsTableModel).get(0);
        edit(thresholds, 1, 0, "60");
        edit(thresholds, 2, 0, "120");
    }

    /** Runs in data analysis mode, with thresholds 0, 60 and 120 and the given options selected. */
    private void runAnalysis(File folder, String... options) {
        select("Data analysis mode");
        setThresholds();
        for (String option : options)
            select(option);
        chooseWorkingFolder(frame, folder);
        chooseOutputFolder(frame, output);
        run(frame);
    }

    /** Reads a written file into rows keyed by group name, after checking its header. */
    private Map<String, String[]> rows(String name, String header) throws Exception {
        List<String> lines = Files.readAllLines(new File(output, name).toPath());
        assertEquals(header, lines.get(0));
        Map<String, String[]> rows = new TreeMap<>();
        for (String line : lines.subList(1, lines.size()))
            rows.put(line.split(";")[0], line.split(";"));
        return rows;
    }

    /** Checks a row's columns from Line on against the figures worked out by hand. */
    private static void assertRow(String[] row, Object... expected) {
        assertEquals(expected.length + 1, row.length);
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] instanceof Double)
                assertEquals((Double) expected[i], Double.parseDouble(row[i + 1]), 1e-9, "column " + (i + 1));
            else
                assertEquals(String.valueOf(expected[i]), row[i + 1], "column " + (i + 1));
        }
    }

    @Test
    void runByDayWritesOneRowPerDayWithHandWorkedFigures() throws Exception {
        runAnalysis(input);

        Map<String, String[]> rows = rows("regressionData_day_last.csv", HEADER);
        assertEquals(2, rows.size());
        // 3 trains; buffers at B: 120 s (102), 0 s (103); at C: 60 s (102), 0 s (103).
        // Weight (2 x 0.5 + 1 x 0.25) / 3; margins (60 + 60 + 30) / 3; in delays 30, -30, 60.
        assertRow(rows.get("TG_single_2026-03-02"), "single", 3, 2, 1, 1, 1.25 / 3, 50.0, 30.0, 10.0, 50.0);
        assertRow(rows.get("TG_single_2026-03-03"), "single", 2, 0, 0, 2, 0.0, 60.0, 60.0, 0.0, 15.0);

        // 102 stops at B and 900 starts at C: 900 never ran B-C, so it is in no group and its
        // first row gives 101 no arrival headway at C.
        Files.write(new File(input, "delays.csv").toPath(), List.of(
                "line;train;date;seq;station;arr_delay;dep_delay;arr_time;dep_time;act_arr_time;act_dep_time",
                "L;101;2026-03-02;1;A;0;0;28800;28800;28800;28800",
                "L;101;2026-03-02;2;B;0;0;29400;29460;29400;29460",
                "L;101;2026-03-02;3;C;0;0;30000;30000;30000;30000",
                "L;102;2026-03-02;1;A;0;0;29100;29100;29100;29100",
                "L;102;2026-03-02;2;B;0;0;29700;29760;29700;29760",
                "L;900;2026-03-02;1;C;0;0;29900;29900;29900;29900"));
        run(frame);
        rows = rows("regressionData_day_last_2.csv", HEADER);
        assertEquals(Set.of("TG_single_2026-03-02"), rows.keySet());
        assertRow(rows.get("TG_single_2026-03-02"), "single", 2, 0, 0, 1, 0.0, 60.0, 0.0, 0.0, 0.0);
    }

    @Test
    void hourGroupingsPutEachTrainInTheHourItEntersTheCorridor() throws Exception {
        JTable hours = all(frame, JTable.class, t -> t.getModel() instanceof HoursTableModel).get(0);
        edit(hours, 0, 0, "8");
        edit(hours, 0, 1, "9");
        edit(hours, 1, 1, "10");
        runAnalysis(input, "hour");
        select("day and hour");
        run(frame);

        // Train 102 of 2026-03-03 enters the corridor at 08:58 and leaves it at 09:04.
        Map<String, String[]> rows = rows("regressionData_hour_last.csv", HEADER);
        assertEquals(Set.of("TG_single_8"), rows.keySet());
        assertRow(rows.get("TG_single_8"), "single", 5, 2, 1, 3, 1.25 / 5, 30.0, 42.0, 6.0, 36.0);
        rows = rows("regressionData_dayhour_last.csv", HEADER);
        assertEquals(Set.of("TG_single_2026-03-02_8", "TG_single_2026-03-03_8"), rows.keySet());
        assertRow(rows.get("TG_single_2026-03-03_8"), "single", 2, 0, 0, 2, 0.0, 60.0, 60.0, 0.0, 15.0);
    }

    @Test
    void multipleFoldersCountEachLineAgainstItsOwnHeadways() throws Exception {
        File root = new File(tmp, "scenarios");
        copyData("single", new File(root, "s1/L1"));
        copyData("l2", new File(root, "s1/L2"));
        runAnalysis(root, "multiple folders");

        Map<String, String[]> rows = rows("regressionData_day_last.csv", HEADER);
        assertEquals(3, rows.size());
        assertRow(rows.get("TG_L1_2026-03-02"), "L1", 3, 2, 1, 1, 1.25 / 3, 50.0, 30.0, 10.0, 50.0);
        // L2's headways are 300 s: its second train's buffers are 100 s at Q and at R.
        assertRow(rows.get("TG_L2_2026-03-02"), "L2", 2, 0, 2, 0, 0.25, 0.0, 10.0, 0.0, 20.0);
    }

    @Test
    void caseStudyModeAddsTheDelayEstimateFromTheMeanMargin() throws Exception {
        setThresholds();
        enter("Alpha", "10");
        enter("Beta", "2");
        enter("Gamma", "1");
        enter("Delta", "0.5");
        enter("Epsilon", "0.25");
        chooseWorkingFolder(frame, input);
        chooseOutputFolder(frame, output);
        run(frame);

        Map<String, String[]> rows = rows("regressionData_day_last.csv", HEADER + ";ED+");
        // alpha + beta * buffWeight + gamma * marg + delta * Din+ + epsilon * Din-
        assertEquals(10 + 2 * 1.25 / 3 + 50 + 0.5 * 30 + 0.25 * 10,
                Double.parseDouble(rows.get("TG_single_2026-03-02")[11]), 1e-9);
        assertEquals(10 + 0 + 60 + 0.5 * 60 + 0, Double.parseDouble(rows.get("TG_single_2026-03-03")[11]), 1e-9);
    }

    /** Enters a regression parameter in its text field, which commits it when the field loses focus. */
    private void enter(String parameter, String value) throws Exception {
        Field field = MainFrame.class.getDeclaredField("jTextField" + parameter);
        field.setAccessible(true);
        MainFrameTest.type((JTextField) field.get(frame), value);
    }

    @Test
    void allStationsSumsArrivalDelaysAndTheNameTakenGetsANumber() throws Exception {
        assertTrue(new File(output, "regressionData_day_all.csv").createNewFile());
        runAnalysis(input, "all stations");

        Map<String, String[]> rows = rows("regressionData_day_all_2.csv", HEADER);
        // Arrival delays summed per train: 40 + 60, -10 - 10 (not counted), 50 + 90; then 0 + 0, 20 + 30.
        assertEquals(80.0, Double.parseDouble(rows.get("TG_single_2026-03-02")[10]));
        assertEquals(25.0, Double.parseDouble(rows.get("TG_single_2026-03-03")[10]));
    }

    @Test
    void runErrorPathsAreReported() throws Exception {
        chooseWorkingFolder(frame, input);
        chooseOutputFolder(frame, output);

        select("hour");
        clickLater(button(frame, "Run"));
        assertEquals("Valid hour timebands must be defined first", answer("Error", "OK"));
        select("day");

        Files.write(new File(input, "corridor.csv").toPath(), List.of("line;pass;origin;destination", "L;1;D;E"));
        run(frame);
        assertEquals("Empty data!", answer("Error", "OK"));

        Files.write(new File(input, "corridor.csv").toPath(),
                List.of("line;pass;origin;destination", "L;1;A;B", "L;2;C;D"));
        click(button(frame, "Run"));
        waitFor("the error", () -> runLog().contains("ERROR LOADING DATA!") && frame.isEnabled());

        // The output folder goes while the run waits at the corridor, so the file can't be written.
        File gone = new File(tmp, "gone");
        gone.mkdirs();
        chooseOutputFolder(frame, gone);
        File corridor = holdAtCorridor();
        assertTrue(gone.delete());
        try (InputStream in = Gui.class.getResourceAsStream("/single/corridor.csv");
                OutputStream out = new FileOutputStream(corridor)) {
            in.transferTo(out);
        }
        waitFor("the write error", () -> runLog().contains("ERROR LOADING DATA!") && frame.isEnabled());

        assertTrue(new File(input, "delays.csv").delete());
        clickLater(button(frame, "Run"));
        assertEquals("Some needed files were not found", answer("Error", "OK"));
    }

    /**
     * Puts a named pipe in place of corridor.csv and presses Run: the run waits at its first read
     * until the test writes the pipe.
     */
    private File holdAtCorridor() throws Exception {
        File corridor = new File(input, "corridor.csv");
        assertTrue(corridor.delete());
        assertEquals(0, new ProcessBuilder("mkfifo", corridor.getPath()).start().waitFor());
        click(button(frame, "Run"));
        waitFor("the corridor to be read", () -> runLog().contains("Loading corridors...\nLine single - Reading file"));
        return corridor;
    }

    @Test
    void statusWindowShowsProgressCancelsOnYesLocksAndCloses() throws Exception {
        chooseWorkingFolder(frame, input);
        chooseOutputFolder(frame, output);
        File corridor = holdAtCorridor();
        StatusFrame status = statusFrame();
        assertFalse(frame.isEnabled());

        AbstractButton lock = button(status, "Unlock from bottom");
        click(lock);
        assertEquals("Lock to bottom", lock.getText());
        click(lock);
        assertEquals("Unlock from bottom", lock.getText());
        click(lock);

        clickLater(button(status, "Cancel"));
        answer("Execution cancel", "No");
        assertFalse(runLog().contains("CANCELED!"));
        clickLater(button(status, "Cancel"));
        answer("Execution cancel", "Yes");
        waitFor("the cancel", () -> runLog().endsWith("\n\nCANCELED!\n") && frame.isEnabled());
        new FileOutputStream(corridor).close();
        waitFor("the held run to stop", () -> runLog().contains("Creating groups..."));

        assertTrue(corridor.delete());
        copyData("single", input);
        run(frame);
        assertTrue(runLog().endsWith("Writing data...\n\n\nALL DONE!\n"));
        assertEquals("Unlock from bottom", lock.getText(), "a new run starts locked to the bottom");
        assertFalse(button(status, "Cancel").isVisible());
        click(button(status, "Close"));
        assertFalse(status.isVisible());
    }
}
