/*
 * Builds the Swing window in which the user chooses input and output folders, the train grouping,
 * how output delay is computed, the use mode and the regression parameters, and then starts the
 * analysis. Choosing a working folder scans it in one of two layouts and fills five maps, keyed by
 * line name or by the key "single", with the CSV files it finds. The same scan sets validInput and
 * writes a report into the status area. The Run button is enabled only while an output folder is
 * set and validInput is true. Pressing Run rechecks the files, builds a fresh TrainsGroupsData and
 * passes it, with every setting, to an ExecutionThread. It then disables this frame until
 * successfulThread or failedThread is called.
 */
package com.brireren.presentation;

import com.brireren.engine.BufferType;
import com.brireren.engine.Buffers;
import com.brireren.engine.ExecutionThread;
import com.brireren.engine.OutDelaysCalculationType;
import com.brireren.engine.PositionBuffers;
import com.brireren.engine.PositionMargin;
import com.brireren.engine.PositioningMethod;
import com.brireren.engine.ThresholdBuffers;
import com.brireren.engine.Train;
import com.brireren.engine.TrainGroupingMethod;
import com.brireren.engine.TrainsGroup;
import com.brireren.engine.TrainsGroupsData;
import com.brireren.engine.UseMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Main frame to select input parameters
 */
public class MainFrame extends JFrame {
    private Random rand = null;
    
    /**
     * Backs the buffer thresholds table, so user edits land here directly; loadData passes its
     * getThresholds() result to the execution thread at run time.
     */
    private ThresholdsTableModel thresholdsTM;
    /**
     * Backs the hours table. loadData asks it whether the timebands are valid before any
     * hour-based grouping, then passes its getHours() result to the execution thread.
     */
    private HoursTableModel hoursTM;
    /**
     * Set only when the user approves a choice in changeWorkingFolder, so it stays null until
     * then. It is reused as the chooser's start directory while it still exists.
     */
    private File workingFolder;
    /**
     * Destination for results, set by changeOutputFolder. loadData refuses to run while it is null
     * or the folder has since disappeared.
     */
    private File outputFolder;
    
    /**
     * Maps each line folder name to its headways.csv files, one per scenario in multiple-folder
     * mode, or the key "single" to one file in single-files mode. The map is replaced on every
     * approved working-folder choice.
     */
    private Map<String, List<File>> headwayFiles;
    /**
     * Same keys as headwayFiles, holding margins.csv files in the same scenario order.
     */
    private Map<String, List<File>> marginsFiles;
    /**
     * Same keys, holding secmargins.csv files. These files are optional, so a list may be shorter
     * than the others and loadData does not require the files to exist.
     */
    private Map<String, List<File>> secMarginsFiles;
    /**
     * One corridor.csv per line key. In multiple-folder mode it is taken from the first scenario
     * folder in which that line appears.
     */
    private Map<String, File> corridorFiles;
    /**
     * Same keys as headwayFiles, holding delays.csv files in the same scenario order.
     */
    private Map<String, List<File>> delaysFiles;
    
    /**
     * Result of the latest working-folder scan. Together with outputFolder it decides whether Run
     * is enabled.
     */
    private boolean validInput = false;
    
    /**
     * Container for the computed trains groups. loadData replaces it on each run, and
     * successfulThread reads it afterwards to detect an empty result.
     */
    private TrainsGroupsData data = null;
    private double missingMarginPct = 10.0;

    /**
     * MessageFormat pattern for the status area, where {0} is the absolute working folder path and
     * {1} is the scan report or error list.
     */
    private static final String textAreaText = "Working folder: {0}\n\n{1}";
    
    /**
     * Help text shown by the "?" button next to the import-mode radio buttons; it describes the
     * two folder layouts that changeWorkingFolder scans.
     */
    private static final String SELECT_FOLDER_INFO_TEXT = "Single files option: loads data from a single folder only\n\nMultiple "
            + "folders option: use to load data from different scenarios.\nSelect a folder with one subfolder per scenario, with each scenario "
            + "folder having one subfolder per line,\ninside of which .csv files are found. Example location of a corridor "
            + "file: working_folder/scenario_folder/line_A/corridor.csv";

    /**
     * Regression parameters passed to the execution thread. Each is updated from its text field
     * only when that field loses focus, and all start at 0.0 to match the fields' initial text.
     */
    private double alpha = 0.0d, beta = 0.0d, gamma = 0.0d, delta = 0.0d, epsilon = 0.0d;
    
    /**
     * Constructor
     */
    public MainFrame() {
        // The table models must exist before initComponents, because it installs them into the
        // tables and a JTable refuses a null model.
        thresholdsTM = new ThresholdsTableModel();
        hoursTM = new HoursTableModel();
        initComponents();
        
        workingFolder = null;
        
        // The maps start empty rather than null, so loadData's isEmpty checks reject a run made
        // before any folder is chosen.
        headwayFiles = new HashMap<String, List<File>>();
        marginsFiles = new HashMap<String, List<File>>();
        secMarginsFiles = new HashMap<String, List<File>>();
        corridorFiles = new HashMap<String, File>();
        delaysFiles = new HashMap<String, List<File>>();

        // This call needs the radio buttons and tabs that initComponents creates. Day grouping is
        // preselected, so the Hours tab starts disabled.
        updateHoursTabEnabled();

        setTitle("Data analyzer for regression");
    }

    /**
     * Starts the program: shows the main frame on the event dispatch thread
     * @param args not used
     */
    public static void main(String[] args) {
        // Builds and shows the frame on the event dispatch thread, as Swing requires for creating
        // components.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroupTrainsGrouping = new ButtonGroup();
        buttonGroupOutputDelay = new ButtonGroup();
        buttonGroupImportFiles = new ButtonGroup();
        buttonGroupPositioning = new ButtonGroup();
        jPanelMain = new JPanel();
        jButtonSelectWorkingFolder = new JButton();
        jButtonLoad = new JButton();
        jTabbedPanePanes = new JTabbedPane();
        jPanelBuffers = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableHeadwayThresholds = new JTable();
        jButtonBufferThresholdsInfo = new JButton();
        jPanelHours = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTableHours = new JTable();
        jButtonHoursInfo = new JButton();
        jRadioButtonSingleFiles = new JRadioButton();
        jRadioButtonMultipleFolders = new JRadioButton();
        jPanelFilesInFolder = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTextAreaDataStatus = new JTextArea();
        jLabelDataInputStatus = new JLabel();
        jPanelGroupTrains = new JPanel();
        jLabelTrainsGrouping = new JLabel();
        jRadioButtonGroupByDay = new JRadioButton();
        jRadioButtonGroupByHour = new JRadioButton();
        jRadioButtonGroupByDayAndHour = new JRadioButton();
        jButtonGroupTrainsInfo = new JButton();
        jPanelOutputDelay = new JPanel();
        jLabelOutputDelayCalculation = new JLabel();
        jRadioButtonOutDelayAtLastStation = new JRadioButton();
        jRadioButtonOutDelayAtAllStations = new JRadioButton();
        jButtonCalculateOutputDelayAtInfo = new JButton();
        jButtonSelectOutputFolder = new JButton();
        jLabelOutputFolder = new JLabel();
        jButtonSelectFolderInfo = new JButton();
        jToggleButtonCaseStudyMode = new JToggleButton();
        // A custom UI paints the selected toggle turquoise (RGB 64, 224, 208), which is the color
        // the mode help dialog tells the user to look for.
        jToggleButtonCaseStudyMode.setUI(new MetalToggleButtonUI() {

            @Override
            protected Color getSelectColor()
            {
                return new Color(64, 224, 208);
            }
        });
        jToggleButtonDataAnalysis = new JToggleButton();
        // Gives the data analysis toggle the same turquoise selected color, so whichever mode is
        // active looks the same.
        jToggleButtonDataAnalysis.setUI(new MetalToggleButtonUI() {

            @Override
            protected Color getSelectColor()
            {
                return new Color(64, 224, 208);
            }
        });
        jButtonModeInfo = new JButton();
        jPanelRegressionParameters = new JPanel();
        jLabelAlpha = new JLabel();
        jLabelGamma = new JLabel();
        jTextFieldAlpha = new JTextField();
        jTextFieldGamma = new JTextField();
        jLabelDelta = new JLabel();
        jTextFieldDelta = new JTextField();
        jLabelEpsilon = new JLabel();
        jTextFieldEpsilon = new JTextField();
        jButtonRegressionParametersInfo = new JButton();
        jLabelBeta = new JLabel();
        jTextFieldBeta = new JTextField();

        // Closing the window ends the whole program, even while an analysis runs.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setFont(new Font("Calibri Light", Font.PLAIN, 12  ));
        // The minimum size keeps every panel visible; pack at the end sizes the frame to its
        // preferred layout.
        setMinimumSize(new Dimension(500, 640));

        jPanelMain.setBorder(BorderFactory.createEtchedBorder());

        jButtonSelectWorkingFolder.setText("Select working folder");
        jButtonSelectWorkingFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelectWorkingFolderActionPerformed(evt);
            }
        });

        jButtonLoad.setText("Run");
        // Run starts disabled. changeWorkingFolder and changeOutputFolder enable it once an output
        // folder is set and the scan marked the input valid.
        jButtonLoad.setEnabled(false);
        jButtonLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLoadActionPerformed(evt);
            }
        });

        // Edits in this table are stored in thresholdsTM, and loadData reads them at run time.
        jTableHeadwayThresholds.setModel(thresholdsTM);

        jScrollPane1.setViewportView(jTableHeadwayThresholds);

        jButtonBufferThresholdsInfo.setText("?");
        jButtonBufferThresholdsInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBufferThresholdsInfoActionPerformed(evt);
            }
        });

        GroupLayout jPanelBuffersLayout = new GroupLayout(jPanelBuffers);
        jPanelBuffers.setLayout(jPanelBuffersLayout);
        jPanelBuffersLayout.setHorizontalGroup(jPanelBuffersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelBuffersLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonBufferThresholdsInfo)
                .addContainerGap())
        );
        jPanelBuffersLayout.setVerticalGroup(jPanelBuffersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelBuffersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelBuffersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelBuffersLayout.createSequentialGroup()
                        .addComponent(jButtonBufferThresholdsInfo)
                        .addGap(0, 71, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Buffer thresholds becomes tab index 0; updateHoursTabEnabled selects this index when
        // hours are not used.
        jTabbedPanePanes.addTab("Buffer thresholds", jPanelBuffers);

        jTableHours.setModel(hoursTM);

        jScrollPane2.setViewportView(jTableHours);

        jButtonHoursInfo.setText("?");
        jButtonHoursInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHoursInfoActionPerformed(evt);
            }
        });

        GroupLayout jPanelHoursLayout = new GroupLayout(jPanelHours);
        jPanelHours.setLayout(jPanelHoursLayout);
        jPanelHoursLayout.setHorizontalGroup(jPanelHoursLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHoursLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonHoursInfo)
                .addContainerGap())
        );
        jPanelHoursLayout.setVerticalGroup(jPanelHoursLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHoursLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelHoursLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelHoursLayout.createSequentialGroup()
                        .addComponent(jButtonHoursInfo)
                        .addGap(0, 71, Short.MAX_VALUE))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Hours becomes tab index 1, the index that updateHoursTabEnabled enables or disables.
        jTabbedPanePanes.addTab("Hours", jPanelHours);

        // The import mode is read only inside changeWorkingFolder, so switching it takes effect
        // only when a working folder is chosen again.
        buttonGroupImportFiles.add(jRadioButtonSingleFiles);
        jRadioButtonSingleFiles.setSelected(true);
        jRadioButtonSingleFiles.setText("single files");

        buttonGroupImportFiles.add(jRadioButtonMultipleFolders);
        jRadioButtonMultipleFolders.setText("multiple folders");

        // The status area is read-only; changeWorkingFolder rewrites its whole text after each
        // scan.
        jTextAreaDataStatus.setEditable(false);
        jTextAreaDataStatus.setBackground(new Color(232, 232, 232));
        jTextAreaDataStatus.setColumns(20);
        jTextAreaDataStatus.setFont(new Font("Monospaced", Font.PLAIN, 11));
        jTextAreaDataStatus.setLineWrap(true);
        jTextAreaDataStatus.setRows(5);
        // Placeholder status shown until the first folder scan replaces it.
        jTextAreaDataStatus.setText("Working folder: NONE\n\nPlease select working folder!\nFor further information, click on the \"?\" button.");
        jTextAreaDataStatus.setWrapStyleWord(true);
        jScrollPane3.setViewportView(jTextAreaDataStatus);

        jLabelDataInputStatus.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelDataInputStatus.setText("Current input data status:");

        jLabelTrainsGrouping.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelTrainsGrouping.setText("Group trains by:");

        // The three grouping choices share one ButtonGroup with day preselected, so exactly one is
        // always selected. Each listener refreshes the Hours tab state.
        buttonGroupTrainsGrouping.add(jRadioButtonGroupByDay);
        jRadioButtonGroupByDay.setSelected(true);
        jRadioButtonGroupByDay.setText("day");
        jRadioButtonGroupByDay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonGroupByDayActionPerformed(evt);
            }
        });

        buttonGroupTrainsGrouping.add(jRadioButtonGroupByHour);
        jRadioButtonGroupByHour.setText("hour");
        jRadioButtonGroupByHour.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonGroupByHourActionPerformed(evt);
            }
        });

        buttonGroupTrainsGrouping.add(jRadioButtonGroupByDayAndHour);
        jRadioButtonGroupByDayAndHour.setText("day and hour");
        jRadioButtonGroupByDayAndHour.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonGroupByDayAndHourActionPerformed(evt);
            }
        });

        jButtonGroupTrainsInfo.setText("?");
        jButtonGroupTrainsInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonGroupTrainsInfoActionPerformed(evt);
            }
        });

        GroupLayout jPanelGroupTrainsLayout = new GroupLayout(jPanelGroupTrains);
        jPanelGroupTrains.setLayout(jPanelGroupTrainsLayout);
        jPanelGroupTrainsLayout.setHorizontalGroup(jPanelGroupTrainsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGroupTrainsLayout.createSequentialGroup()
                .addComponent(jLabelTrainsGrouping)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonGroupTrainsInfo))
            .addGroup(jPanelGroupTrainsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanelGroupTrainsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRadioButtonGroupByDay)
                    .addComponent(jRadioButtonGroupByHour)
                    .addComponent(jRadioButtonGroupByDayAndHour)))
        );
        jPanelGroupTrainsLayout.setVerticalGroup(jPanelGroupTrainsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGroupTrainsLayout.createSequentialGroup()
                .addGroup(jPanelGroupTrainsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTrainsGrouping)
                    .addComponent(jButtonGroupTrainsInfo))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonGroupByDay)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonGroupByHour)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonGroupByDayAndHour))
        );

        jLabelOutputDelayCalculation.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelOutputDelayCalculation.setText("Calculate output delay at:");

        // Last station is preselected. loadData maps the all-stations choice to ALL_STATIONS and
        // anything else to LAST_STATION.
        buttonGroupOutputDelay.add(jRadioButtonOutDelayAtLastStation);
        jRadioButtonOutDelayAtLastStation.setSelected(true);
        jRadioButtonOutDelayAtLastStation.setText("last station");

        buttonGroupOutputDelay.add(jRadioButtonOutDelayAtAllStations);
        jRadioButtonOutDelayAtAllStations.setText("all stations");

        jButtonCalculateOutputDelayAtInfo.setText("?");
        jButtonCalculateOutputDelayAtInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCalculateOutputDelayAtInfoActionPerformed(evt);
            }
        });

        GroupLayout jPanelOutputDelayLayout = new GroupLayout(jPanelOutputDelay);
        jPanelOutputDelay.setLayout(jPanelOutputDelayLayout);
        jPanelOutputDelayLayout.setHorizontalGroup(jPanelOutputDelayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelOutputDelayLayout.createSequentialGroup()
                .addComponent(jLabelOutputDelayCalculation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonCalculateOutputDelayAtInfo))
            .addGroup(jPanelOutputDelayLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanelOutputDelayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRadioButtonOutDelayAtLastStation)
                    .addComponent(jRadioButtonOutDelayAtAllStations)))
        );
        jPanelOutputDelayLayout.setVerticalGroup(jPanelOutputDelayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutputDelayLayout.createSequentialGroup()
                .addGroup(jPanelOutputDelayLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelOutputDelayCalculation)
                    .addComponent(jButtonCalculateOutputDelayAtInfo))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonOutDelayAtLastStation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonOutDelayAtAllStations)
                .addGap(23, 23, 23))
        );

        jButtonSelectOutputFolder.setText("Select output folder");
        jButtonSelectOutputFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelectOutputFolderActionPerformed(evt);
            }
        });

        jLabelOutputFolder.setText("Selected folder: NONE");

        GroupLayout jPanelFilesInFolderLayout = new GroupLayout(jPanelFilesInFolder);
        jPanelFilesInFolder.setLayout(jPanelFilesInFolderLayout);
        jPanelFilesInFolderLayout.setHorizontalGroup(jPanelFilesInFolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilesInFolderLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelFilesInFolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3)
                    .addGroup(jPanelFilesInFolderLayout.createSequentialGroup()
                        .addGroup(jPanelFilesInFolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDataInputStatus)
                            .addGroup(jPanelFilesInFolderLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(jPanelGroupTrains, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(42, 42, 42)
                                .addComponent(jPanelOutputDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelFilesInFolderLayout.createSequentialGroup()
                                .addComponent(jButtonSelectOutputFolder)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabelOutputFolder)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanelFilesInFolderLayout.setVerticalGroup(jPanelFilesInFolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilesInFolderLayout.createSequentialGroup()
                .addComponent(jLabelDataInputStatus)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(jPanelFilesInFolderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonSelectOutputFolder)
                    .addComponent(jLabelOutputFolder))
                .addGap(18, 18, 18)
                .addGroup(jPanelFilesInFolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelGroupTrains, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanelOutputDelay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jButtonSelectFolderInfo.setText("?");
        jButtonSelectFolderInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelectFolderInfoActionPerformed(evt);
            }
        });

        // Case study mode is selected at start, which matches the regression panel being visible
        // by default.
        jToggleButtonCaseStudyMode.setSelected(true);
        jToggleButtonCaseStudyMode.setText("Case study mode");
        jToggleButtonCaseStudyMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonCaseStudyModeActionPerformed(evt);
            }
        });

        // The two mode toggles are in no ButtonGroup; their action handlers keep exactly one of
        // them selected.
        jToggleButtonDataAnalysis.setText("Data analysis mode");
        jToggleButtonDataAnalysis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonDataAnalysisActionPerformed(evt);
            }
        });

        jButtonModeInfo.setText("?");
        jButtonModeInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonModeInfoActionPerformed(evt);
            }
        });

        jPanelRegressionParameters.setBorder(BorderFactory.createTitledBorder("Regression parameters"));
        jPanelRegressionParameters.setFont(new Font("Tahoma", Font.BOLD, 11));

        jLabelAlpha.setText("alpha =");

        jLabelGamma.setText("gamma =");

        jTextFieldAlpha.setText("0.0");
        // Each parameter field commits its text to the matching field only on focus loss, through
        // getDoubleValueFromTextFieldOrOld.
        jTextFieldAlpha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldAlphaFocusLost(evt);
            }
        });

        jTextFieldGamma.setText("0.0");
        jTextFieldGamma.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldGammaFocusLost(evt);
            }
        });

        jLabelDelta.setText("delta =");

        jTextFieldDelta.setText("0.0");
        jTextFieldDelta.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldDeltaFocusLost(evt);
            }
        });

        jLabelEpsilon.setText("epsilon =");

        jTextFieldEpsilon.setText("0.0");
        jTextFieldEpsilon.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldEpsilonFocusLost(evt);
            }
        });

        jButtonRegressionParametersInfo.setText("?");
        jButtonRegressionParametersInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRegressionParametersInfoActionPerformed(evt);
            }
        });

        jLabelBeta.setText("beta =");

        jTextFieldBeta.setText("0.0");
        jTextFieldBeta.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldBetaFocusLost(evt);
            }
        });

        GroupLayout jPanelRegressionParametersLayout = new GroupLayout(jPanelRegressionParameters);
        jPanelRegressionParameters.setLayout(jPanelRegressionParametersLayout);
        jPanelRegressionParametersLayout.setHorizontalGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabelAlpha)
                    .addComponent(jLabelDelta))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldAlpha, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldDelta, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30)
                .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                        .addComponent(jLabelEpsilon)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldEpsilon, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                        .addComponent(jLabelBeta)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldBeta, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                .addGap(30, 30, 30)
                .addComponent(jLabelGamma)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldGamma, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonRegressionParametersInfo)
                .addGap(8, 8, 8))
        );
        jPanelRegressionParametersLayout.setVerticalGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                        .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabelAlpha)
                                    .addComponent(jTextFieldAlpha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabelGamma)
                                    .addComponent(jTextFieldGamma, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(jButtonRegressionParametersInfo))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldDelta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelDelta)))
                    .addGroup(jPanelRegressionParametersLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelBeta)
                            .addComponent(jTextFieldBeta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelRegressionParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldEpsilon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelEpsilon))))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        GroupLayout jPanelMainLayout = new GroupLayout(jPanelMain);
        jPanelMain.setLayout(jPanelMainLayout);
        jPanelMainLayout.setHorizontalGroup(jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelFilesInFolder, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanelMainLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonLoad)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(jPanelMainLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPanePanes)
                    .addGroup(jPanelMainLayout.createSequentialGroup()
                        .addComponent(jToggleButtonCaseStudyMode, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jToggleButtonDataAnalysis, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonModeInfo))
                    .addGroup(jPanelMainLayout.createSequentialGroup()
                        .addComponent(jButtonSelectWorkingFolder)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonSingleFiles)
                        .addGap(18, 18, 18)
                        .addComponent(jRadioButtonMultipleFolders)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonSelectFolderInfo)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jPanelRegressionParameters, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelMainLayout.setVerticalGroup(jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMainLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jToggleButtonCaseStudyMode)
                    .addComponent(jToggleButtonDataAnalysis)
                    .addComponent(jButtonModeInfo))
                .addGap(18, 18, 18)
                .addGroup(jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonSelectWorkingFolder)
                    .addComponent(jRadioButtonSingleFiles)
                    .addComponent(jRadioButtonMultipleFolders)
                    .addComponent(jButtonSelectFolderInfo))
                .addGap(18, 18, 18)
                .addComponent(jPanelFilesInFolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPanePanes)
                .addGap(18, 18, 18)
                .addComponent(jPanelRegressionParameters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButtonLoad)
                .addContainerGap())
        );

        // Screen readers announce the tab pane by the name of its first tab.
        jTabbedPanePanes.getAccessibleContext().setAccessibleName("Buffer thresholds");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelMain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred size of the layout built above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonSelectWorkingFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSelectWorkingFolderActionPerformed
        // Delegates to changeWorkingFolder, which rescans and resets all file maps.
        changeWorkingFolder();
    }//GEN-LAST:event_jButtonSelectWorkingFolderActionPerformed

    /**
     * Returns true only if every file in every list exists. An empty map, or keys with empty
     * lists, also give true, which is why loadData checks isEmpty on its own.
     */
    private boolean allFilesExist(Map<String, List<File>> fList) {
        for (String key : fList.keySet()) {
            for (File f : fList.get(key)) {
                if (!f.exists())
                    return false;
            }
        }
        
        return true;
    }

    /**
     * The same existence check for the single corridor file stored under each key; it also gives
     * true for an empty map.
     */
    private boolean allCorridorFilesExist(Map<String, File> fList) {
        for (String key : fList.keySet()) {
            File f = fList.get(key);
            if (!f.exists())
                return false;
        }

        return true;
    }
    
    /**
     * Checks the current selection, gathers every setting and starts the ExecutionThread. Each
     * failed check shows an error dialog and returns before data is replaced or the frame is
     * disabled.
     */
    private void loadData() {
        // Existence is checked again at run time, because files may have been removed since the
        // scan. Secondary margins files are not checked, since they are optional.
        if (headwayFiles.isEmpty() || marginsFiles.isEmpty() || delaysFiles.isEmpty()
                || corridorFiles == null
                || !allFilesExist(headwayFiles) || !allFilesExist(marginsFiles)
                || !allFilesExist(delaysFiles) || !allCorridorFilesExist(corridorFiles)) {
            JOptionPane.showMessageDialog(MainFrame.this, "Some needed files were not found", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The output folder must still exist; the button state alone does not cover a folder
        // deleted after it was chosen.
        if (outputFolder == null || !outputFolder.exists()) {
            JOptionPane.showMessageDialog(MainFrame.this, "Output folder not defined!", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Hour timebands matter only for HOUR and DAY_HOUR grouping, so they are validated only
        // when day grouping is not selected.
        if (!jRadioButtonGroupByDay.isSelected()) {
            if (!hoursTM.areHoursValid()) {
                JOptionPane.showMessageDialog(MainFrame.this, "Valid hour timebands must be defined first", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // A new result container for each run, so successfulThread sees only this run's groups.
        data = new TrainsGroupsData();

        // The shared ButtonGroup keeps one grouping button selected, so one of the three branches
        // assigns a value.
        TrainGroupingMethod grouping = null;
        if (jRadioButtonGroupByDay.isSelected())
            grouping = TrainGroupingMethod.DAY;
        else if (jRadioButtonGroupByHour.isSelected())
            grouping = TrainGroupingMethod.HOUR;
        else if (jRadioButtonGroupByDayAndHour.isSelected())
            grouping = TrainGroupingMethod.DAY_HOUR;

        PositioningMethod positioning = PositioningMethod.NONE;

        Integer nSteps = null;

        OutDelaysCalculationType calcType = jRadioButtonOutDelayAtAllStations.isSelected()
                ? OutDelaysCalculationType.ALL_STATIONS : OutDelaysCalculationType.LAST_STATION;

        // The case study toggle alone decides the mode. Its handlers keep the two toggles
        // exclusive, so an unselected case study toggle means data analysis.
        UseMode useMode = jToggleButtonCaseStudyMode.isSelected() ? UseMode.CASE_STUDY : UseMode.DATA_ANALYSIS;
        
        // Start execution thread
        ExecutionThread et = new ExecutionThread(this, data, headwayFiles, marginsFiles, secMarginsFiles, corridorFiles,
                delaysFiles, grouping, positioning, nSteps, hoursTM.getHours(), thresholdsTM.getThresholds(), alpha, beta, gamma,
                delta, epsilon, calcType, useMode,
                workingFolder.getAbsolutePath(), outputFolder.getAbsolutePath(), getParametersString());

        // The status frame is shown for the thread before it is started. This frame is then
        // disabled, so no second run or setting change can begin until successfulThread or
        // failedThread enables it again.
        StatusFrame.showFrame(et);
        et.execute();
        setEnabled(false);
    }

    /**
     * Execution succeeded: re-enables the frame and reports an error if no trains group was produced
     */
    public void successfulThread() {
        // The frame is enabled again first, so it is usable whether or not the empty-data dialog
        // follows.
        setEnabled(true);

        // A run that produced no trains groups is reported as an error dialog; otherwise nothing
        // is shown here.
        if (data.getTrainsGroups().isEmpty()) {
            JOptionPane.showMessageDialog(MainFrame.this, "Empty data!", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
    }
    
    /**
     * Import failed: re-enable frame
     */
    public void failedThread() {
        // Only restores interaction; data keeps whatever the failed run left in it.
        setEnabled(true);
    }

    /**
     * Builds a short tag of the grouping and delay settings, passed to the thread as its last
     * argument. For example, day with last station gives "day_last" and day-and-hour with all
     * stations gives "dayhour_all"; any other grouping gives "hour".
     */
    private String getParametersString() {
        String strParam = jRadioButtonGroupByDay.isSelected() ? "day" : jRadioButtonGroupByDayAndHour.isSelected() ? "dayhour" : "hour";
        strParam += "_" + (jRadioButtonOutDelayAtLastStation.isSelected() ? "last" : "all");
        
        return strParam;
    }
    
    private void jButtonLoadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonLoadActionPerformed
        // Run goes through loadData, which validates everything again rather than trusting the
        // enabled state.
        loadData();
    }//GEN-LAST:event_jButtonLoadActionPerformed

    private void jRadioButtonGroupByDayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonGroupByDayActionPerformed
        // Every grouping change refreshes whether the Hours tab can be used.
        updateHoursTabEnabled();
    }//GEN-LAST:event_jRadioButtonGroupByDayActionPerformed

    private void jRadioButtonGroupByHourActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonGroupByHourActionPerformed
        updateHoursTabEnabled();
    }//GEN-LAST:event_jRadioButtonGroupByHourActionPerformed

    private void jRadioButtonGroupByDayAndHourActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonGroupByDayAndHourActionPerformed
        updateHoursTabEnabled();
    }//GEN-LAST:event_jRadioButtonGroupByDayAndHourActionPerformed

    private void jButtonSelectFolderInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSelectFolderInfoActionPerformed
        // Shows the folder layout help; it changes no state.
        JOptionPane.showMessageDialog(this, SELECT_FOLDER_INFO_TEXT, "Select working folder...",
                JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonSelectFolderInfoActionPerformed

    private void jButtonGroupTrainsInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonGroupTrainsInfoActionPerformed
        // Explains the three grouping choices that loadData maps to DAY, HOUR and DAY_HOUR.
        JOptionPane.showMessageDialog(this,
                "Day: one group of trains per day" +
                "\nHour: one group of train per hour (no distinction on days!)" +
                "\nDay and hour: one group per day and hour (this creates the largest number of groups!)",
                "Group trains by...", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonGroupTrainsInfoActionPerformed

    private void jButtonCalculateOutputDelayAtInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCalculateOutputDelayAtInfoActionPerformed
        // Explains the two choices that loadData maps to LAST_STATION and ALL_STATIONS.
        JOptionPane.showMessageDialog(this,
                "Last station: delays at intermediate stations are ignored" +
                "\nAll stations: output delay is calculated as the sum of arrival delays at all stations",
                "Calculate output delay at...", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonCalculateOutputDelayAtInfoActionPerformed

    private void jButtonModeInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonModeInfoActionPerformed
        // Describes the two modes handled by the toggle handlers below.
        JOptionPane.showMessageDialog(this, "Case study mode: regression parameters are known and applied to grouped data "
                + "to evaluate them as case studies"
                + "\nData analysis mode: regression parameters are not considered and the program is only used to calculate "
                + "group data"
                + "\n\nOnly one of the two modes may be selected. The selected one is displayed in turquoise.",
                "What is mode selection?", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonModeInfoActionPerformed

    private void jToggleButtonCaseStudyModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonCaseStudyModeActionPerformed
        // Case study is selected again even if this click just deselected it, so a second click
        // cannot leave both toggles off.
        jToggleButtonCaseStudyMode.setSelected(true);
        jToggleButtonDataAnalysis.setSelected(false);
        // Moves keyboard focus from the toggle to the status label.
        jLabelDataInputStatus.requestFocusInWindow();
        // Case study mode shows the regression parameters panel; data analysis mode hides it.
        jPanelRegressionParameters.setVisible(true);
    }//GEN-LAST:event_jToggleButtonCaseStudyModeActionPerformed

    private void jToggleButtonDataAnalysisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonDataAnalysisActionPerformed
        // Mirrors the case study handler. Hiding the panel leaves alpha through epsilon unchanged,
        // and they are still passed to the thread.
        jToggleButtonCaseStudyMode.setSelected(false);
        jToggleButtonDataAnalysis.setSelected(true);
        jLabelDataInputStatus.requestFocusInWindow();
        jPanelRegressionParameters.setVisible(false);
    }//GEN-LAST:event_jToggleButtonDataAnalysisActionPerformed

    private void jTextFieldAlphaFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldAlphaFocusLost
        // Keeps the previous alpha when the text does not parse. Writing the value back normalizes
        // the text, for example "2" becomes "2.0" and "1e3" becomes "1000.0".
        alpha = getDoubleValueFromTextFieldOrOld(jTextFieldAlpha, alpha);
        jTextFieldAlpha.setText(alpha + "");
    }//GEN-LAST:event_jTextFieldAlphaFocusLost

    private void jTextFieldGammaFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldGammaFocusLost
        // Same parse-or-keep and write-back for gamma.
        gamma = getDoubleValueFromTextFieldOrOld(jTextFieldGamma, gamma);
        jTextFieldGamma.setText(gamma + "");
    }//GEN-LAST:event_jTextFieldGammaFocusLost

    private void jTextFieldDeltaFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldDeltaFocusLost
        // Same parse-or-keep and write-back for delta.
        delta = getDoubleValueFromTextFieldOrOld(jTextFieldDelta, delta);
        jTextFieldDelta.setText(delta + "");
    }//GEN-LAST:event_jTextFieldDeltaFocusLost

    private void jTextFieldEpsilonFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldEpsilonFocusLost
        // Same parse-or-keep and write-back for epsilon.
        epsilon = getDoubleValueFromTextFieldOrOld(jTextFieldEpsilon, epsilon);
        jTextFieldEpsilon.setText(epsilon + "");
    }//GEN-LAST:event_jTextFieldEpsilonFocusLost

    private void jButtonBufferThresholdsInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonBufferThresholdsInfoActionPerformed
        // Help for the thresholds table; the min-inclusive and max-exclusive counting it describes
        // is done by code outside this frame.
        JOptionPane.showMessageDialog(this, "Buffers are counted based on how many there are between two given values."
                + "\nFor example, if you specify minimum 0 and maximum 60 in a row, the number of buffers between 0 and 59 "
                + "seconds is counted."
                + "\nIn the last row, the interval may be open, which is done by not specifying the ending of the interval."
                + "\n\nIn the case study mode, the beta column is used to specify the beta parameter from the regression "
                + "associated to each buffers threshold."
                + "\nA value must be specified for each row.",
                "Buffer thresholds...", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonBufferThresholdsInfoActionPerformed

    private void jButtonHoursInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHoursInfoActionPerformed
        // Help for the hours table, whose timebands loadData checks only for hour-based grouping.
        JOptionPane.showMessageDialog(this, "If grouping is done using hours too, this is where you define the time intervals "
                + "that form train groups."
                + "\nFor example, specifying from 5 to 10 groups together all trains that enter the considered corridor "
                + "between 05:00:00 and 09:59:59.",
                "Hours...", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonHoursInfoActionPerformed

    private void jButtonSelectOutputFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSelectOutputFolderActionPerformed
        // Delegates to changeOutputFolder, which also recomputes the Run button state.
        changeOutputFolder();
    }//GEN-LAST:event_jButtonSelectOutputFolderActionPerformed

    private void jButtonRegressionParametersInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRegressionParametersInfoActionPerformed
        // Shows the formula that the regression parameters are used in; it changes no state.
        JOptionPane.showMessageDialog(this, 
                "Regression parameters have the following meaning:"
                        + "\n\nalpha: intercept"
                        + "\ngamma: coefficient multiplied by mean margin"
                        + "\ndelta: coefficient multiplied by mean positive input delay"
                        + "\nepsilon: coefficient multiplied by mean negative input delay"
                        + "\n\ndelay estimation = alpha + sum (t in thresholds) beta_t * buffer_t"
                        + " + gamma * mean_margin + delta * mean_pos_in_del + epsilon * mean_neg_in_del",
                "Regression parameters...", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jButtonRegressionParametersInfoActionPerformed

    private void jTextFieldBetaFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldBetaFocusLost
        // Same parse-or-keep and write-back for beta.
        beta = getDoubleValueFromTextFieldOrOld(jTextFieldBeta, beta);
        jTextFieldBeta.setText(beta + "");
    }//GEN-LAST:event_jTextFieldBetaFocusLost

    /**
     * Updates the bottom tabs enabled state (e.g. if trains grouping is by day only Hours tab is disabled)
     */
    private void updateHoursTabEnabled() {
        // With day grouping, the thresholds tab is selected first so the Hours tab is not left
        // showing while it is disabled.
        if (jRadioButtonGroupByDay.isSelected())
            jTabbedPanePanes.setSelectedIndex(0);

        // Tab 1 (Hours) is enabled for HOUR and DAY_HOUR grouping only.
        jTabbedPanePanes.setEnabledAt(1, !jRadioButtonGroupByDay.isSelected());
    }

    private void debugTrainGroups(TrainsGroupsData data) {
        for (TrainsGroup tg : data.getTrainsGroups()) {
            // *** TRAIN GROUP NAME: name (n. trains: N) - In+ = x, In- = y, Out+ = z ***
            System.out.println("\n*** TRAIN GROUP NAME: " + tg.getName() + " (n. trains: "
                    + tg.getTrains().size() + ") - In+ = " + tg.getPositiveInputDelays() + ", In- = "
                    + tg.getNegativeInputDelays() + ", Out+ = "
                    + tg.getOutputDelays() + " ***");
            
            for (Train t : tg.getTrains()) {
                System.out.println(t.getTrainNumber() + " (" + calendarToString(t.getOperationDate()) + ")");
            }
            
            System.out.println("");
        }
    }
    
    private String calendarToString(Calendar c) {
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(c.getTime());
    }
    
    
    
    private void debugBuffers(TrainsGroupsData data) {
        System.out.println("*** BUFFERS ***");
        for (TrainsGroup tg : data.getTrainsGroups()) {
            System.out.println("Trains group: " + tg.getName());
            
            for (String line : tg.getLineBuffers().keySet()) {
                System.out.println("Line: " + line);
                
                Map<BufferType, Buffers> bMap = tg.getLineBuffers().get(line).getBuffers();
                for (BufferType hType : bMap.keySet()) {
                    System.out.println("Buffer type: " + hType.name());
                    
                    for (PositionBuffers pb : bMap.get(hType).getPositionBuffers()) {
                        System.out.println("Position: " + pb.getPosition());
                        
                        for (ThresholdBuffers tb : pb.getThresholdBuffers()) {
                            System.out.println("Threshold " + tb.getMin() + " to "
                                    + (tb.getMax() == null ? "INF" : tb.getMax()) + ": " + tb.getQuantity());
                        }
                    }
                }
            }
        }
    }
    
    private void debugMargins(TrainsGroupsData data) {
        for (TrainsGroup tg : data.getTrainsGroups()) {
            boolean headerPrinted = false;
            for (PositionMargin pm : tg.getPositionMargins()) {
                if (!headerPrinted) {
                    System.out.println("\n*** TRAINS GROUP : " + tg.getName() + " ***");
                    headerPrinted = true;
                }
                
                System.out.println("Position: " + pm.getPosition() + " - Margin: " + pm.getTotalMargin());
            }
        }
    }
    
    private int getRandomInteger(int min, int max) {
        rand.nextInt();
        int n = rand.nextInt();
        
        int next = n % (max - min + 1);
        
        return next + min;
    }
    
    private double getRandomDouble(int min, int max) {
        rand.nextDouble();
        
        double n = rand.nextDouble();
        n *= (max - min);
        
        return n + min;
    }
    
    /**
     * Prompts the user for working folder selection
     */
    private void changeWorkingFolder() {
        // Opens a chooser that accepts only directories. On approval it rescans the chosen folder
        // according to the import mode and rebuilds the five file maps, the status text and the
        // Run state. Cancelling changes nothing.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose working folder");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        
        // The chooser reopens at the previous working folder if it still exists.
        if (workingFolder != null && workingFolder.exists())
            chooser.setCurrentDirectory(workingFolder);

        int response = chooser.showOpenDialog(this);
        if (response == JFileChooser.APPROVE_OPTION) {
            workingFolder = chooser.getSelectedFile();

            // All maps are replaced, so files from an earlier folder never mix with this scan,
            // even when this scan fails.
            delaysFiles = new HashMap<String, List<File>>();
            headwayFiles = new HashMap<String, List<File>>();
            marginsFiles = new HashMap<String, List<File>>();
            secMarginsFiles = new HashMap<String, List<File>>();
            corridorFiles = new HashMap<String, File>();
            
            // The multiple-folders layout is expected to be working folder, then scenario
            // subfolders, then line subfolders holding the CSV files.
            if (!jRadioButtonSingleFiles.isSelected()) {
                File[] filesInFolder = workingFolder.listFiles();
                
                // Line names of the first scenario processed, which every later scenario must
                // match.
                List<String> lines = null;
                
                // It starts false, so a folder tree with no complete line ends invalid with no
                // error text, which selects the expected-structure message below.
                validInput = false;
                List<String> errorStrings = new ArrayList<String>();
                for (File scenarioFolder : filesInFolder) {
                    // Scanning stops at the start of the next entry once an error has been
                    // recorded and validInput is currently false. A line seen for the first time
                    // sets validInput back to true, so the flag alone does not remember earlier
                    // errors. The check after the loop therefore derives validity from
                    // errorStrings.
                    if (!validInput && !errorStrings.isEmpty())
                        break;
                    
                    // Each subfolder of the working folder is a scenario: look for lines in it
                    if (scenarioFolder.isDirectory()) {
                        // Plain files in a scenario folder are ignored here, just as plain files
                        // in the working folder are ignored by the isDirectory test above.
                        File[] lineFolders = scenarioFolder.listFiles();
                        String scenario = scenarioFolder.getName();
                        
                        // Complete lines found in this scenario, compared later with the reference
                        // set.
                        List<String> currScenLines = new ArrayList<String>();
                        for (File lineFolder : lineFolders) {
                            if (lineFolder.isDirectory()) {
                                // Line folders missing any of the four required files are skipped
                                // without an error and do not count as lines of this scenario.
                                if (!folderContainsNeededFiles(lineFolder))
                                    continue;
                                
                                String line = lineFolder.getName();
                                currScenLines.add(line);
                                
                                // Initialize a new line
                                if (!delaysFiles.containsKey(line)) {
                                    // A line seen for the first time sets validInput to true. Keys
                                    // are folder names, so a name shared by scenarios merges:
                                    // scenarios S1 and S2 with line_A give delaysFiles["line_A"] =
                                    // [S1/line_A/delays.csv, S2/line_A/delays.csv], in listFiles
                                    // order.
                                    validInput = true;
                                    
                                    delaysFiles.put(line, new LinkedList<File>());
                                    headwayFiles.put(line, new LinkedList<File>());
                                    marginsFiles.put(line, new LinkedList<File>());
                                    secMarginsFiles.put(line, new LinkedList<File>());
                                    
                                    // The corridor file is checked only when the line is first
                                    // seen, and a missing one is recorded as an error.
                                    File corrFile = new File(lineFolder + "/corridor.csv");
                                    if (!corrFile.exists()) {
                                        validInput = false;
                                        errorStrings.add("Missing corridor.csv");
                                    }
                                    // Later scenarios add no corridor entry for a line already
                                    // present, so one corridor file serves every scenario of that
                                    // line.
                                    corridorFiles.put(line, new File(lineFolder + "/corridor.csv"));
                                }
                                
                                // Check if line files exist
                                File delFile = new File(lineFolder + "/delays.csv");
                                // Each scenario appends its file to the line's list, keeping the
                                // lists parallel across delays, headways and margins.
                                if (delFile.exists()) {
                                    delaysFiles.get(line).add(delFile);
                                } else {
                                    validInput = false;
                                    errorStrings.add("Missing delays.csv for line " + line + " and scenario " + scenario);
                                }
                                
                                File hdwFile = new File(lineFolder + "/headways.csv");
                                if (hdwFile.exists()) {
                                    headwayFiles.get(line).add(hdwFile);
                                } else {
                                    validInput = false;
                                    errorStrings.add("Missing headways.csv for line " + line + " and scenario " + scenario);
                                }
                                
                                File margFile = new File(lineFolder + "/margins.csv");
                                if (margFile.exists()) {
                                    marginsFiles.get(line).add(new File(lineFolder + "/margins.csv"));
                                } else {
                                    validInput = false;
                                    errorStrings.add("Missing margins.csv for line " + line + " and scenario " + scenario);
                                }
                                
                                // A missing secmargins.csv records no error, so this line's list
                                // may hold fewer entries than its scenario count.
                                File secmargFile = new File(lineFolder + "/secmargins.csv");
                                if (secmargFile.exists())
                                    secMarginsFiles.get(line).add(new File(lineFolder + "/secmargins.csv"));
                            }
                        }
                        
                        // The first scenario directory reached fixes the reference set, even one
                        // with no complete lines, which then makes any later scenario with lines a
                        // mismatch.
                        if (lines == null) {
                            lines = new ArrayList<String>(currScenLines);
                        } else {
                            // Compare lines of this scenario with those of previous scenarios
                            if (lines.size() != currScenLines.size()) {
                                // A different line count is an immediate error, and break leaves
                                // the scenario loop.
                                errorStrings.add("Scenarios have different sets of lines!");
                                validInput = false;
                                break;
                            }
                            else {
                                // Equal sizes plus every reference line being present means the
                                // sets match, since names in one folder are unique. For example,
                                // [A, B] against [B, A] passes, while [A, B] against [A, C] fails
                                // on B.
                                boolean ok = true;
                                for (String scenarioLine : lines) {
                                    if (!currScenLines.contains(scenarioLine)) {
                                        validInput = false;
                                        errorStrings.add("Scenarios have different sets of lines!");
                                        ok = false;
                                        break;
                                    }
                                }
                                if (!ok)
                                    break;
                            }
                        }
                    }
                }
                
                // Any recorded error overrides validInput, which a later newly seen line may have
                // set back to true.
                if (!errorStrings.isEmpty())
                    validInput = false;
                
                // The report is a success note, the expected-layout guide when nothing valid was
                // found and no error was recorded, or one line for each recorded error.
                String errorString = "";
                if (validInput)
                    errorString = "Files in multiple folders successfully found!\n";
                else if (errorStrings.isEmpty())
                    errorString = "No valid file found, expected the following structure:"
                + "\nworking_folder -> 1 to N scenaro subfolders"
                + "\nscenario_subfolder -> 1 to N line subfolders"
                + "\nline_subfolder -> contain corridor, delays, headways, margins csv files"
                + "\n\nexample: working_folder/scenario_subfolder/line_subfolder/corridor.csv";
                else {
                    for (String errStr : errorStrings)
                        errorString += errStr + "\n";
                }
                
                jTextAreaDataStatus.setText(MessageFormat.format(textAreaText,
                        workingFolder.getAbsolutePath(), errorString));
            } else {

                // Single-files mode looks for the five CSV names directly in the working folder.
                File df = new File(workingFolder.getAbsolutePath() + "/delays.csv");
                File hf = new File(workingFolder.getAbsolutePath() + "/headways.csv");
                File mf = new File(workingFolder.getAbsolutePath() + "/margins.csv");
                File secmf = new File(workingFolder.getAbsolutePath() + "/secmargins.csv");
                File cf = new File(workingFolder.getAbsolutePath() + "/corridor.csv");
                String delaysFileStatusStr, headwaysFileStatusStr, marginsFileStatusStr, secondaryMarginsFileStatusStr,
                        corridorFileStatusStr;

                // Starts true and becomes false for each missing required file; secmargins.csv
                // never affects it.
                validInput = true;

                delaysFileStatusStr = "delays.csv ";
                if (df.exists())
                    delaysFileStatusStr += "found";
                else {
                    delaysFileStatusStr += "NOT FOUND";
                    validInput = false;
                }

                headwaysFileStatusStr = "headways.csv ";
                if (hf.exists())
                    headwaysFileStatusStr += "found";
                else {
                    headwaysFileStatusStr += "NOT FOUND";
                    validInput = false;
                }

                marginsFileStatusStr = "margins.csv ";
                if (mf.exists())
                    marginsFileStatusStr += "found";
                else {
                    marginsFileStatusStr += "NOT FOUND";
                    validInput = false;
                }

                secondaryMarginsFileStatusStr = "secmargins.csv ";
                if (secmf.exists())
                    secondaryMarginsFileStatusStr += "found";
                else
                    secondaryMarginsFileStatusStr += "NOT FOUND (optional)";

                corridorFileStatusStr = "corridor.csv ";
                if (cf.exists())
                    corridorFileStatusStr += "found";
                else {
                    corridorFileStatusStr += "NOT FOUND";
                    validInput = false;
                }

                // Files are stored under "single" even when missing. validInput keeps Run
                // disabled, and loadData's existence checks would block a run anyway.
                delaysFiles.put("single", new LinkedList<File>());
                delaysFiles.get("single").add(df);
                headwayFiles.put("single", new LinkedList<File>());
                headwayFiles.get("single").add(hf);
                marginsFiles.put("single", new LinkedList<File>());
                marginsFiles.get("single").add(mf);
                secMarginsFiles.put("single", new LinkedList<File>());
                secMarginsFiles.get("single").add(secmf);
                corridorFiles.put("single", cf);
                
                jTextAreaDataStatus.setText(MessageFormat.format(textAreaText,
                        workingFolder.getAbsolutePath(),
                        delaysFileStatusStr + "\n" + headwaysFileStatusStr + "\n" + marginsFileStatusStr + "\n"
                                + secondaryMarginsFileStatusStr + "\n" + corridorFileStatusStr
                                + "\n\nInput data are " + (validInput ? "valid!" : "NOT valid!")));
            }
            
            // Run is enabled only once an output folder has also been chosen; changeOutputFolder
            // applies the same rule from its side.
            jButtonLoad.setEnabled(outputFolder != null && validInput);
        }
    }
    
    /**
     * Lets the user pick the output folder and shows its path in the label. Cancelling keeps the
     * previous folder.
     */
    private void changeOutputFolder() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Choose output folder");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        
        if (outputFolder != null && outputFolder.exists())
            chooser.setCurrentDirectory(outputFolder);
        
        int response = chooser.showOpenDialog(this);
        if (response == JFileChooser.APPROVE_OPTION) {
            outputFolder = chooser.getSelectedFile();
            
            String displayedPath = outputFolder.getAbsolutePath();
            // Long paths keep only their last 50 characters. A 60-character path shows "..."
            // followed by characters 10 to 59, so 53 characters are displayed.
            if (displayedPath.length() > 50) {
                displayedPath = "..." + displayedPath.substring(displayedPath.length() - 50);
            }
            
            jLabelOutputFolder.setText(displayedPath);
        }

        // The Run state is recomputed even after a cancel, using the current folder and the last
        // scan result.
        jButtonLoad.setEnabled(outputFolder != null && validInput);
    }
    
    
    /**
     * Returns true if the folder contains all needed files, false if not
     * 
     * @param folder The folder to check
     * 
     * @return Whether all needed files are contained in the folder
     */
    private boolean folderContainsNeededFiles(File folder) {
        // Anything that is not an existing directory fails at once, before the folder is listed.
        if (folder == null || !folder.isDirectory())
            return false;

        List<String> filesInFolder = new LinkedList<String>();

        // Names are compared exactly, so the match is case-sensitive, and a subfolder carrying one
        // of the names also counts.
        for (File f : folder.listFiles())
            filesInFolder.add(f.getName());

        // These are the four files every line needs; secmargins.csv is optional and not listed.
        List<String> neededFiles = new LinkedList<String>();
        neededFiles.add("corridor.csv");
        neededFiles.add("margins.csv");
        neededFiles.add("headways.csv");
        neededFiles.add("delays.csv");

        for (String neededFile : neededFiles) {
            if (!filesInFolder.contains(neededFile))
                return false;
        }

        return true;
    }
    
    /**
     * Returns the double currently displayed in the text field, or simply the previous value if parsing fails
     * @param jtf The text field
     * @param oldValue The previous value of the parameter related to the text field
     * @return parseDouble if possible, oldValue otherwise
     */
    private double getDoubleValueFromTextFieldOrOld(JTextField jtf, double oldValue) {
        try {
            // Double.parseDouble ignores surrounding whitespace and accepts forms such as "1e-3",
            // "NaN" and "Infinity".
            return Double.parseDouble(jtf.getText());
        } catch (NumberFormatException nfe) {
            // On a parse failure the field shows the previous value again, so the text never
            // disagrees with the stored parameter.
            jtf.setText(oldValue + "");
            return oldValue;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroupImportFiles;
    private ButtonGroup buttonGroupOutputDelay;
    private ButtonGroup buttonGroupPositioning;
    private ButtonGroup buttonGroupTrainsGrouping;
    private JButton jButtonBufferThresholdsInfo;
    private JButton jButtonCalculateOutputDelayAtInfo;
    private JButton jButtonGroupTrainsInfo;
    private JButton jButtonHoursInfo;
    private JButton jButtonLoad;
    private JButton jButtonModeInfo;
    private JButton jButtonRegressionParametersInfo;
    private JButton jButtonSelectFolderInfo;
    private JButton jButtonSelectOutputFolder;
    private JButton jButtonSelectWorkingFolder;
    private JLabel jLabelAlpha;
    private JLabel jLabelBeta;
    private JLabel jLabelDataInputStatus;
    private JLabel jLabelDelta;
    private JLabel jLabelEpsilon;
    private JLabel jLabelGamma;
    private JLabel jLabelOutputDelayCalculation;
    private JLabel jLabelOutputFolder;
    private JLabel jLabelTrainsGrouping;
    private JPanel jPanelBuffers;
    private JPanel jPanelFilesInFolder;
    private JPanel jPanelGroupTrains;
    private JPanel jPanelHours;
    private JPanel jPanelMain;
    private JPanel jPanelOutputDelay;
    private JPanel jPanelRegressionParameters;
    private JRadioButton jRadioButtonGroupByDay;
    private JRadioButton jRadioButtonGroupByDayAndHour;
    private JRadioButton jRadioButtonGroupByHour;
    private JRadioButton jRadioButtonMultipleFolders;
    private JRadioButton jRadioButtonOutDelayAtAllStations;
    private JRadioButton jRadioButtonOutDelayAtLastStation;
    private JRadioButton jRadioButtonSingleFiles;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    /**
     * Tab 0 holds the buffer thresholds and tab 1 holds the hours; updateHoursTabEnabled depends
     * on this order.
     */
    private JTabbedPane jTabbedPanePanes;
    private JTable jTableHours;
    private JTable jTableHeadwayThresholds;
    private JTextArea jTextAreaDataStatus;
    private JTextField jTextFieldAlpha;
    private JTextField jTextFieldBeta;
    private JTextField jTextFieldDelta;
    private JTextField jTextFieldEpsilon;
    private JTextField jTextFieldGamma;
    /**
     * The two mode toggles are kept mutually exclusive by their action handlers rather than by a
     * ButtonGroup.
     */
    private JToggleButton jToggleButtonCaseStudyMode;
    private JToggleButton jToggleButtonDataAnalysis;
    // End of variables declaration//GEN-END:variables
}
