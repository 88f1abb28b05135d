/*
 * Loads corridor, timetable-delay, headway and margin files for each line into one shared
 * TrainsGroupsData, then writes a semicolon-separated regression table, all on a SwingWorker
 * background thread. doInBackground runs the loaders in a fixed order: corridors first so segments
 * can be checked, then groups built from the delay files, then delays, headways, buffer times and
 * margins attached to those groups, and finally the output file. Each loader polls isCancelled
 * before every file and throws CancellationException. done reports the outcome through StatusFrame
 * and tells the parent frame whether the run succeeded or failed.
 */
package com.brireren.engine;

import com.brireren.presentation.MainFrame;
import com.brireren.presentation.StatusFrame;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;

import javax.swing.SwingWorker;

/**
 * Raw SwingWorker whose result is unused; every field is set once in the constructor and then only
 * read by the background thread.
 */
public class ExecutionThread extends SwingWorker{
    //Variabile per il riferimento al MainFrame esterno
    private MainFrame parent;
    //Variabili dichiarate da inizializzare nel costruttore
    private TrainsGroupsData data;
    /**
     * Headway files keyed by line name; every file of a line is read by loadHeadways.
     */
    private Map<String, List<File>> headwayFiles;
    /**
     * Primary margin files per line; a train found in any of them is skipped in the secondary
     * files of the same line.
     */
    private Map<String, List<File>> marginsFiles;
    /**
     * Fallback margin files per line, consulted only for trains absent from the primary margin
     * files; missing files are skipped.
     */
    private Map<String, List<File>> secMarginsFiles;
    /**
     * One corridor file per line, read first because the corridor checks in the other loaders
     * depend on it.
     */
    private Map<String, File> corridorFiles;
    /**
     * Delay files per line, read twice: once by createGroups to find corridor trains and once by
     * loadDelays to attach times and delays.
     */
    private Map<String, List<File>> delaysFiles;
    private TrainGroupingMethod grouping;
    private PositioningMethod positioning;
    /**
     * Number of steps handed to definePositionMapping after each line's groups are created.
     */
    private Integer nSteps;
    /**
     * Ascending hour boundaries defining time bands; the last value only closes the previous band.
     */
    private List<Integer> hours;
    /**
     * Ascending buffer thresholds, used both to build the ThresholdBuffers list and to name the
     * output buffer columns.
     */
    private List<Integer> thresholds;
    /**
     * The five coefficients alpha to epsilon are only passed to the delay estimation written in
     * CASE_STUDY mode.
     */
    private double alpha;
    private double beta;
    private double gamma;
    private double delta;
    private double epsilon;
    /**
     * LAST_STATION keeps the latest arrival delay as the output delay; any other value sums the
     * arrival delays of the corridor segments.
     */
    private OutDelaysCalculationType delaysCalculationType;
    private UseMode useMode;
    private String workingFolder;
    /**
     * Output directory; the file name is built from it plus the parameters string in
     * doInBackground.
     */
    private String outputFolder;
    private String parametersString;

    /**
     * Stores every argument as given; nothing is read until the worker is executed.
     */
    public ExecutionThread(MainFrame parent, TrainsGroupsData data, Map<String, List<File>> headwayFiles,
        Map<String, List<File>> marginsFiles, Map<String, List<File>> secMarginsFiles,Map<String, File> corridorFiles,
        Map<String, List<File>> delaysFiles, TrainGroupingMethod grouping,
        PositioningMethod positioning, Integer nSteps, List<Integer> hours, List<Integer> thresholds, double alpha,
        double beta, double gamma, double delta, double epsilon, OutDelaysCalculationType delaysCalculationType,
        UseMode useMode, String workingFolder, String outputFolder, String parametersString) {
        
        this.parent = parent;
        this.data = data;
        this.headwayFiles = headwayFiles;
        this.marginsFiles = marginsFiles;
        this.secMarginsFiles = secMarginsFiles;
        this.corridorFiles = corridorFiles;
        this.delaysFiles = delaysFiles;
        this.grouping = grouping;
        this.positioning = positioning;
        this.nSteps = nSteps;
        this.hours = hours;
        this.thresholds = thresholds;
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
        this.delta = delta;
        this.epsilon = epsilon;
        this.delaysCalculationType = delaysCalculationType;
        this.useMode = useMode;       
        this.workingFolder = workingFolder;
        this.outputFolder = outputFolder;
        this.parametersString = parametersString;
    }
    
    /**
     * The step order matters: groups need the corridor for segment checks, delays and margins need
     * existing groups, and buffer times need the loaded delay and headway times.
     */
    @Override
    protected Object doInBackground() throws Exception {
        StatusFrame.println("Loading corridors...");
        loadCorridors(data, corridorFiles);
        
        //costruzione dei gruppi di tracce, con interpretazioni e mapping delle posizioni
        StatusFrame.println("Creating groups...");
        // Groups come from the delay files: only train-days that run on a corridor segment are
        // added, and the position mapping for each line is fixed here.
        createGroups(data, delaysFiles, grouping, positioning, nSteps, hours, thresholds);
        
        //carico i dati di ritardo
        StatusFrame.println("Loading delays...");
        // Clears previously loaded times, then records arrival and departure times per position
        // and input and output delays per group.
        loadDelays(data, delaysCalculationType, delaysFiles);
        
        //carico i dati di distanziamento
        StatusFrame.println("Loading headways...");
        // Headways are stored per train number and position, so they depend on the trains
        // registered by createGroups.
        loadHeadways(data, data.getCorridorSizes(), headwayFiles);
        
        //ottengo i tempi di buffer
        calculateBufferTimes(data);
        
        // Margins are applied at mapped positions, so this must come after createGroups has
        // defined the mapping.
        StatusFrame.println("Loading margins...");
        //carico i dati di margine
        loadMargins(data, marginsFiles, secMarginsFiles);
        
        // writeData appends ".csv", or a numeric suffix when that file already exists.
        StatusFrame.println("Writing data...");
        //scrivo i dati per la regressione
        writeData(data, thresholds, outputFolder + "/regressionData_" + parametersString, useMode);      
        
        StatusFrame.println("\n\nALL DONE!");
        
        // Also called in done, so the status frame becomes closable on success, failure and
        // cancellation alike.
        StatusFrame.allowCloseFrame();
        
        // The return value is ignored; done calls get only to surface an exception.
        return null;
    }
    
    @Override
    protected void done(){
        // get rethrows a background failure wrapped in ExecutionException, or throws
        // CancellationException when the worker was cancelled, so one catch handles both outcomes.
        try{
            get();
            parent.successfulThread();
        }catch(Exception ex){
            // Compares the exact class, so only a plain CancellationException is reported as a
            // cancel; any other exception is printed as a load error.
            if(ex.getClass().equals(CancellationException.class))
                StatusFrame.println("\n\nCANCELED!");
            else{
                StatusFrame.println("\n\nERROR LOADING DATA!");
                ex.printStackTrace();
            }
            // The parent is told of failure both when the run was cancelled and when it failed.
            parent.failedThread();
        }
        
        StatusFrame.allowCloseFrame();
    }
    
    /**
     * Each corridor file has a header row followed by rows whose field 1 is a pass number, field 2
     * the origin and field 3 the destination. Pass p stores the origin and pass p+1 the
     * destination, so rows "x;1;A;B" and "x;2;B;C" give 1→A, 2→B, 3→C. A row with p greater than 1
     * must repeat the station the previous pass already stored as its destination. A row "x;2;D;C"
     * after the first one would raise a DataLoaderException.
     */
    public void loadCorridors(TrainsGroupsData data, Map<String, File> files) throws
            DataLoaderException, CancellationException{
        for(String line : files.keySet()){
            // Cancellation is checked once per line file, not per row.
            if(isCancelled())
                throw new CancellationException();
            StatusFrame.println("Line " + line + " - Reading file: " + files.get(line).getAbsolutePath());
            
            // Every exception in this block, including the DataLoaderException thrown inside it,
            // is rewrapped below with the line name prepended.
            try (BufferedReader br = new BufferedReader(new FileReader(files.get(line)))) {
                //leggo la prima riga, contenente l'intestazione
                String sCurrentLine = br.readLine();
                while ((sCurrentLine = br.readLine()) != null) {
                    String[] scArr = sCurrentLine.split(";");

                    // Rows with a field count other than 7 or 4 are ignored without error.
                    if (scArr.length == 7 || scArr.length == 4) {
                        try{
                            int p = Integer.parseInt(scArr[1]);
                            String orig = scArr[2];
                            String dest = scArr[3];
                            if(p==1){
                                data.addCorridorPass(line, p, orig);
                            }else if(!data.getCorridor(line).get(p).equals(orig))
                                throw new DataLoaderException("Incoherent corridor data for line " + line + " at pass " + p);
                            // The destination is written at p+1 on every row, so the next row's
                            // origin check compares against it.
                            data.addCorridorPass(line, p+1, dest);
                        }catch(NumberFormatException e){
                            throw new DataLoaderException("Error parsing corridor position");
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                throw new DataLoaderException("Exception loading corridor for line " + line + ": " + e.getMessage());
            }
        }
    }
    
    /**
     * Reads each headway file in one of two layouts, chosen from the first row with 3 or 4 fields.
     * The 4-field layout is position;type;train;headway and targets one train. The 3-field layout
     * is origin;destination;headway and is spread over every train recorded on the matching line
     * positions. An IOException is printed and the file is skipped, unlike the other loaders,
     * which abort.
     */
    public void loadHeadways(TrainsGroupsData data, Map<String, Integer> nStations, Map<String, List<File>> fileList) 
            throws DataLoaderException, PositionException, CancellationException{
        for(String line : fileList.keySet()){
            for(File f : fileList.get(line)){
                if(isCancelled())
                    throw new CancellationException();
                StatusFrame.println("Line " + line + " - Reading file: " + f.getAbsolutePath());
                try(BufferedReader br = new BufferedReader(new FileReader(f))){
                    
                    String sCurrentLine;
                    
                    // Three states: null until the layout is known, then fixed for the rest of the
                    // file.
                    Boolean perTrainImport = null;
                    while((sCurrentLine = br.readLine()) != null){
                        String[] scArr = sCurrentLine.split(";");
                        if(perTrainImport == null){
                            // Rows before the first 3- or 4-field row, such as headers of another
                            // width, are skipped. A 3- or 4-field header fixes the layout and is
                            // then dropped by the parse failure below.
                            if(scArr.length == 3)
                                perTrainImport = false;
                            else if(scArr.length == 4)
                                perTrainImport = true;
                            else
                                continue;
                        }
                        
                        if(perTrainImport){
                            // Once the per-train layout is fixed, rows of any other width are
                            // ignored.
                            if (scArr.length == 4) {
                                try{
                                    int p = Integer.parseInt(scArr[0]);
                                    String hTypeStr = scArr[1];
                                    BufferType hType = null;
                                    switch(hTypeStr) {
                                        case "Start":
                                            hType = BufferType.INITIAL_EDGE;
                                            break;
                                        case "End":
                                            hType = BufferType.FINAL_EDGE;
                                            break;
                                        case "Station":
                                            hType = BufferType.STATION;
                                            break;
                                        // Unknown type labels leave hType null, and the row is
                                        // dropped.
                                        default:
                                            break;
                                    }
                                    if(hType != null) {
                                        String tn = scArr[2];
                                        int hdwy = Integer.parseInt(scArr[3]);
                                        // Headways are capped at 360, so a value of 500 is stored
                                        // as 360 and 120 stays 120.
                                        data.addPositionHeadway(tn, hType, p, Math.min(360, hdwy));
                                    }
                                }catch(Exception e){
                                    //file malformato? skippo
                                }
                            }
                        }else {
                            //versione senza codice treno...
                            //set partenza=0, arrivo = dato letto, station=0
                            if (scArr.length == 3) {
                                try {
                                    String orig = scArr[0];
                                    String dest = scArr[1];
                                    // Origin and destination pairs that map to no position on this
                                    // line are ignored.
                                    List<Integer> positions = data.getStationsPositionsOnLine(line, orig, dest);
                                    if (positions == null || positions.isEmpty()) {
                                        continue;
                                    }
                                    int hdwy = Integer.parseInt(scArr[2]);
                                    //ora i dati di headway sono "ammortizzati" per ogni treno che attraversa
                                    // questa origine/destinazione sulla data posizione della linea
                                    for (Integer pos : positions) {
                                        // Train numbers come from the data registered by earlier
                                        // steps, so headways only reach trains already known for
                                        // that pass.
                                        for (String tn : data.getTrainNumbersTravellingOnLinePass(line, pos)) {
                                            // The aggregate layout carries only one value per
                                            // pass, so it goes to the final edge and the initial
                                            // edge and station get zero.
                                            data.addPositionHeadway(tn, BufferType.INITIAL_EDGE, pos, 0);
                                            data.addPositionHeadway(tn, BufferType.FINAL_EDGE, pos, hdwy);
                                            data.addPositionHeadway(tn, BufferType.STATION, pos, 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    //riga malformata, la salto
                                }
                            }
                        }                           
                        
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Rows are pass;train;margin after a header. The margin is added to every group holding that
     * train on the line, at the mapped position of the raw pass. Primary files are read first and
     * remember their train numbers. Secondary files of the same line then contribute only for
     * trains never seen in the primary ones. Any parse or read error aborts the whole load with a
     * DataLoaderException.
     */
    public void loadMargins(TrainsGroupsData data, Map<String, List<File>> fileList, 
            Map<String, List<File>> secondaryFileList) 
            throws DataLoaderException, CancellationException{
        for(String line : fileList.keySet()){                     
            
            // Reset per line, so a train seen in one line's primary files does not block its
            // secondary margins on another line.
            Set<String> primaryProcessedTrainNumbers = new HashSet<>();
            
            for(File f : fileList.get(line)){
                if(isCancelled())
                    throw new CancellationException();
                StatusFrame.println("Line " + line + " - Reading file: " + f.getAbsolutePath());
                try(BufferedReader br = new BufferedReader(new FileReader(f))){
                    
                    String sCurrentLine;
                    
                    //leggo la prima riga, contenente l'intestazione
                    sCurrentLine = br.readLine();
                
                    while((sCurrentLine = br.readLine()) != null){
                        String[] scArr = sCurrentLine.split(";");
                        if(scArr.length == 3){
                            // Non-numeric pass or margin values throw here and abort the load
                            // through the catch below.
                            int p = Integer.parseInt(scArr[0]);
                            String tn = scArr[1];
                            int marg = Integer.parseInt(scArr[2]);
                            // Recorded even when the train belongs to no group, so secondary rows
                            // for it are still skipped.
                            primaryProcessedTrainNumbers.add(tn);
                            // A train in several groups of the same line gets the margin added to
                            // each of them.
                            Set<TrainsGroup> tgSet = data.getTrainsGroupsFromTrainNumberAndLine(line, tn);
                            for(TrainsGroup tg : tgSet)
                                tg.addPositionMargin(data.getMappedPosition(line,p), marg);
                        }
                    }
                } catch(Exception e){
                    throw new DataLoaderException("Exception loading margins: " + e.getMessage());
                }
                
            }
            
            // Secondary files are looked up with the same line key as the primary map.
            if(secondaryFileList != null && !secondaryFileList.isEmpty()){
                
                for(File f : secondaryFileList.get(line)){

                    if(isCancelled())
                        throw new CancellationException();
                    
                    // A missing secondary file is skipped silently, while a missing primary file
                    // fails the load.
                    if(!f.exists())
                        continue;
                    
                    StatusFrame.println("Line " + line + " - Reading file: " + f.getAbsolutePath());
                    
                    try(BufferedReader br = new BufferedReader(new FileReader(f))){

                        String sCurrentLine;

                        //leggo la prima riga, contenente l'intestazione
                        sCurrentLine = br.readLine();

                        while((sCurrentLine = br.readLine()) != null){
                            String[] scArr = sCurrentLine.split(";");
                            if(scArr.length == 3){
                                int p = Integer.parseInt(scArr[0]);
                                String tn = scArr[1];
                                //se esiste già stato processato dalle altre tabelle salto
                                if(primaryProcessedTrainNumbers.contains(tn)){
                                    continue;
                                }
                                int marg = Integer.parseInt(scArr[2]);
                                Set<TrainsGroup> tgSet = data.getTrainsGroupsFromTrainNumberAndLine(line, tn);
                                for(TrainsGroup tg : tgSet)
                                    tg.addPositionMargin(data.getMappedPosition(line,p), marg);
                            }
                        }
                    } catch(Exception e){
                        throw new DataLoaderException("Exception loading margins: " + e.getMessage());
                    }
                    
                }
            }
        }
    }

    /**
     * Scans each delay file as a stream of rows, assumed to be grouped by train and day, and keeps
     * the previous row in the last* variables. Two consecutive rows of the same train and day
     * whose stations form a corridor segment count as an in-corridor step. Each step records times
     * per position and updates the group's delays. When the train or day changes, the pending
     * output delay is added to the previous train's group.
     */
    public void loadDelays(TrainsGroupsData data, OutDelaysCalculationType calcType, Map<String, List<File>> files) throws DataLoaderException, PositionException, CancellationException {
        data.resetLoadedTimes();
        
        for(String line : files.keySet()){
            
            for(File f : files.get(line)){

                if(isCancelled())
                    throw new CancellationException();
                StatusFrame.println("Line " + line + " - Reading file: " + f.getAbsolutePath());

                try(BufferedReader br = new BufferedReader(new FileReader(f))){
                    String sCurrentLine;

                    //leggo la prima riga, contenente l'intestazione
                    sCurrentLine = br.readLine();
                    // The header width selects the format: a 10-field header sets decFormat10 to 1
                    // and shifts every index down by one, and data rows must then have 10 fields
                    // instead of 11.
                    String[] scArr = sCurrentLine.split(";");
                    int decFormat10 = ((scArr.length == 10) ? 1 : 0);

                    // State of the previous accepted row; it survives skipped rows, so rows on
                    // each side of a malformed line are paired directly.
                    String lastTn = null;
                    Calendar lastDate = null;
                    String lastStat = null;
                    Integer outDelay = null;
                    Integer lastDep = null;
                    Integer lastAbsDep = null;
                    TrainsGroup tg = null;

                    // Ensures the input delay is taken once per train-day, at its first
                    // in-corridor step.
                    boolean addedIn = false;

                    boolean prevCorr = false;
                    //si prosegue anche a fine file per chiudere l'ultimo treno letto
                    while(true){
                        // The loop runs one extra pass after end of file with tn null. That pass
                        // flushes the last train's output delay through the new-train branch and
                        // then breaks.
                        sCurrentLine = br.readLine();
                        
                        String tn = null;
                        Calendar date = null;
                        String stat = null;
                        Integer arrDiff = null;
                        Integer depDiff = null;
                        Integer absArr = null;
                        Integer absDep = null;
                        
                        if(sCurrentLine != null){
                            scArr = sCurrentLine.split(";");
                            if(scArr.length == 11 - decFormat10){
                                tn = scArr[1 - decFormat10];
                                date = getCalendarFromString(scArr[2 - decFormat10]);
                                stat = scArr[4 - decFormat10];
                                // Empty absolute times become null, but non-numeric ones throw and
                                // abort the file through the outer catch.
                                absArr = (scArr[9 - decFormat10].isEmpty()) ? null : Integer.parseInt(scArr[9 - decFormat10]);
                                absDep = (scArr[10 - decFormat10].isEmpty()) ? null : Integer.parseInt(scArr[10 - decFormat10]);
                                try{
                                    // Non-numeric delay differences are tolerated and become null,
                                    // so that row adds no delay.
                                    arrDiff = Integer.parseInt(scArr[5 - decFormat10]);
                                }catch(NumberFormatException nfe){
                                    arrDiff = null;
                                }
                                try{
                                    depDiff = Integer.parseInt(scArr[6 - decFormat10]);
                                }catch(NumberFormatException nfe){
                                    depDiff = null;
                                }
                            }else{
                                // Rows of the wrong width leave the previous-row state untouched.
                                continue;
                            }
                        }
                        
                        // A segment needs two rows of the same train on the same day.
                        boolean inCorr = tn != null && tn.equals(lastTn) && areSameDates(lastDate, date)
                                && isInCorridor(data, line, lastStat, stat);
                        
                        // Arrival times are keyed to pos+1 and departure times to pos, matching
                        // the corridor layout where pass p holds the origin and p+1 the
                        // destination.
                        if(inCorr && absArr != null){
                            // Times are recorded whether or not the train belongs to a group.
                            List<Integer> positions = data.getStationsPositionsOnLine(line, lastStat, stat);
                            for(Integer pos : positions)
                                data.addArrivalTime(date, line, pos + 1, tn, absArr);
                        }
                        
                        // Same train and day, so this continues the current train.
                        if(lastTn != null && tn != null && lastTn.equals(tn) && areSameDates(lastDate, date)){
                            //allora sono due passaggi successivi dello stesso treno STESSO GIORNO
                            if(inCorr && lastAbsDep != null){
                                List<Integer> positions = data.getStationsPositionsOnLine(line, lastStat, stat);
                                for(Integer pos : positions)
                                    data.addDepartureTime(date, line, pos, tn, lastAbsDep);
                            }
                        }else{
                            //nuovo treno,
                            //appena cambio treno devo aggiungere il ritardo al gruppo
                            if(outDelay != null && tg != null){
                                tg.addOutputDelay(outDelay);                            
                            }
                            if(tn == null)
                                break;
                            
                            // Group lookup uses the day string of the row's calendar. A train not
                            // placed in any group gives null, and its delays are then ignored
                            // while its times are still stored.
                            tg = data.getTrainsGroupFromTrainNumberLineAndDay(line, tn, DayPassTimes.getStringFromCalendar(date));
                            addedIn = false;
                            inCorr = false;
                            outDelay = null;
                        }
                        //prendo il valore di partenza, solo alla prima occasione
                        if(!addedIn && inCorr && lastDep != null && tg != null){
                            // The input delay is the departure difference of the row before the
                            // first in-corridor arrival. For rows A(dep 40), B(arr 60, dep 70) and
                            // C(arr 90) on corridor A-B-C, the value 40 is added at row B.
                            tg.addInputDelay(lastDep);
                            addedIn = true;
                        }
                        
                        //se sono partito prendo il ritardo all'arrivo
                        if(inCorr && arrDiff != null){
                            // Continuing that example, LAST_STATION gives 90 as output delay;
                            // otherwise 60+90 = 150. The value is added to the group when row C's
                            // train ends at end of file.
                            if(outDelay == null || calcType == OutDelaysCalculationType.LAST_STATION)
                                outDelay = arrDiff;
                            else
                                outDelay = outDelay+arrDiff;
                        }
                        
                        lastTn = tn;
                        lastDate = date;
                        lastStat = stat;
                        lastDep = depDiff;
                        // Departure values are kept so the next row can record the departure from
                        // this station and the input delay.
                        lastAbsDep = absDep;
                        
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    throw new DataLoaderException("Exception loading delays: " + e.getMessage());
                }
            }
        }
        
    }
    
    /**
     * Walks the corridor stations in ascending pass order through a TreeMap copy and returns true
     * only when prevStat is immediately followed by nextStat. Direction matters: with 1→A, 2→B,
     * 3→C, the pair (A,B) is true, while (B,A) and (A,C) are false. A null station breaks the
     * chain, so no pair spans it.
     */
    private boolean isInCorridor(TrainsGroupsData data, String line, String prevStat, String nextStat){
        if(prevStat == null || nextStat == null || data == null)
            return false;
        TreeMap<Integer, String> stations = new TreeMap<>(data.getCorridor(line));
        String lastStat = null;
        for(String stat : stations.values()){
            if(lastStat != null && stat != null){
                if(lastStat.equals(prevStat) && nextStat.equals(stat))
                    return true;
            }
            lastStat = stat;
        }
        return false;
    }
    
    /**
     * Compares only year and day of year, ignoring time of day; a null on either side means rows
     * never pair, so unparseable dates never form segments.
     */
    private boolean areSameDates(Calendar d1, Calendar d2){
        if(d1 == null || d2 == null)
            return false;
        
        return d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) && d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR);
    }
    
    /**
     * Accepts three parts split by "/" or by "-". A four-character first part means
     * year-month-day, otherwise day-month-year; the month is always the middle part. Any other
     * shape is tried as a whole day count. Unparseable input returns null. Fields not set keep the
     * current time of day, which areSameDates ignores.
     */
    private Calendar getCalendarFromString(String dateStr){
        String[] splitStr = (dateStr.contains("/")) ? dateStr.split("/") : dateStr.split("-");
        if(splitStr.length != 3){
            //forse e' una data in numero di giorni da 01/01/1900???
            try{
                int nDays = Integer.parseInt(dateStr);
                Calendar c = new GregorianCalendar();
                c.set(Calendar.DATE, 1);
                c.set(Calendar.MONTH, Calendar.JANUARY);
                c.set(Calendar.YEAR, 1900);
                c.add(Calendar.DAY_OF_YEAR, nDays);
                return c;
            }catch(Exception e){
                return null;
            }
        }
        int yInd = (splitStr[0].length() == 4) ? 0 : 2;
        int mInd = 1;
        int dInd = (splitStr[0].length() == 4) ? 2 : 0;
        int year;
        int month;
        int day;
        try{
            year = Integer.parseInt(splitStr[yInd]);
            month = Integer.parseInt(splitStr[mInd]);
            day = Integer.parseInt(splitStr[dInd]);
        }catch(NumberFormatException e){
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so the parsed month is shifted by one.
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DATE, day);
        return c;
    }

    /**
     * Returns the lower bound of the band [h_i, h_i+1) that contains hour, assuming ascending
     * boundaries. With [6,9,12], hour 7 gives 6, hour 9 gives 9, while hour 12 or hour 5 give
     * null.
     */
    private Integer getTimeBandForHour(List<Integer> hours, int hour){
        Integer prevH = null;
        for(int h : hours){
            if(prevH != null){
                if(hour >= prevH && hour < h)
                    return prevH;
            }
            prevH = h;
        }
        return null;
    }
    
    /**
     * Reads the delay files to find which trains run through the corridor and adds each train-day
     * to one group, at its first consecutive pair of rows forming a corridor segment. The group
     * name depends on the grouping method: DAY uses line and date text, DAY_HOUR adds the hour
     * band, and HOUR uses only line and band, merging days. After all files of a line, the
     * position mapping for that line is defined.
     */
    public void createGroups(TrainsGroupsData data, Map<String, List<File>> fileList,
            TrainGroupingMethod grouping, PositioningMethod method, Integer positioningSteps,
            List<Integer> hours, List<Integer> thresholds)
            throws DataLoaderException, CancellationException {
        
        // Built once from the thresholds and passed to every group created below.
        List<ThresholdBuffers> tbList = getThresholdBuffersList(thresholds);        
        
        for(String line : fileList.keySet()){
            for(File f : fileList.get(line)){

                if(isCancelled())
                    throw new CancellationException();
                
                StatusFrame.println("Line " + line + " - Reading file: " + f.getAbsolutePath());

                try(BufferedReader br = new BufferedReader(new FileReader(f))){
                    String sCurrentLine;

                    //leggo la prima riga, contenente l'intestazione
                    sCurrentLine = br.readLine();
                    String[] scArr = sCurrentLine.split(";");
                    // Same header-width rule as loadDelays, so both passes read the same columns.
                    int decFormat10 = ((scArr.length == 10) ? 1 : 0);
                    String prevTn = "";
                    Calendar prevDate = null;
                    String prevStat = "";
                    boolean tAdded = false;
                    while((sCurrentLine = br.readLine()) != null){
                        scArr = sCurrentLine.split(";");
                        if(scArr.length == 11 - decFormat10){
                            try{
                                // Only checks that field 3 is numeric; a failure aborts the file.
                                Integer.parseInt(scArr[3-decFormat10]);
                                String tn = scArr[1-decFormat10];
                                String stat = scArr[4-decFormat10];
                                String date = scArr[2-decFormat10];
                                Calendar cal = getCalendarFromString(date);
                                // prevTn starts as an empty string, so the first row always counts
                                // as a new train-day.
                                if(!tn.equals(prevTn) || !areSameDates(cal, prevDate)){
                                    //allora è un nuovo treno o un nuovo giorno
                                    tAdded = false;
                                    // The previous train's last station makes no segment with
                                    // this train's first one.
                                    prevStat = "";
                                }
                                
                                // tAdded stops a train-day from being added again on later
                                // segments.
                                if(!tAdded && isInCorridor(data, line, prevStat, stat)){
                                    //e' un treno che transita nel corridoio, lo inserisco nel dataset                                
                                    if(grouping == TrainGroupingMethod.DAY){
                                        data.addTrainToGroup(new Train(tn, cal), "TG_" + line + "_" + date, line, tbList);
                                        tAdded = true;
                                    }else if(grouping == TrainGroupingMethod.DAY_HOUR){
                                        Integer time = null;
                                        // The time comes from field 7, or from field 8 when field
                                        // 7 is empty. It is in seconds, so 30600 gives hour 8.
                                        if(scArr[7-decFormat10].isEmpty()){
                                            if(!scArr[8-decFormat10].isEmpty()){
                                                time = Integer.parseInt(scArr[8-decFormat10]);
                                            }
                                        }else{
                                            time = Integer.parseInt(scArr[7-decFormat10]);
                                        }
                                        if(time != null){
                                            int h = time / 3600;
                                            Integer hBand = getTimeBandForHour(hours, h);
                                            if(hBand != null)
                                                data.addTrainToGroup(new Train(tn, cal), "TG_" + line + "_" + date + "_" + hBand, line, tbList);
                                            // Set even when the hour falls outside every band, so
                                            // that train-day is not reconsidered at a later
                                            // segment.
                                            tAdded = true;
                                        }
                                    }else if(grouping == TrainGroupingMethod.HOUR){
                                        Integer time = null;
                                        if(scArr[7-decFormat10].isEmpty()){
                                            if(!scArr[8-decFormat10].isEmpty()){
                                                time = Integer.parseInt(scArr[8-decFormat10]);
                                            }
                                        }else{
                                            time = Integer.parseInt(scArr[7-decFormat10]);
                                        }
                                        if(time != null){
                                            int h = time / 3600;
                                            Integer hBand = getTimeBandForHour(hours, h);
                                            if(hBand != null)
                                            data.addTrainToGroup(new Train(tn, cal), "TG_" + line + "_" + hBand, line, tbList);
                                            tAdded = true;
                                        }
                                    }
                                }
                                // Updated for every parsed row, corridor or not, so the next row
                                // is always paired with this one.
                                prevDate = cal;
                                prevStat = stat;
                                prevTn = tn;
                            }catch(NumberFormatException e){
                                throw new DataLoaderException("Wrong format in delays data");
                            }                           
                        }
                    }
                }catch(Exception e){
                    // Also rewraps the DataLoaderException from the number check, prefixing this
                    // message.
                    throw new DataLoaderException("Exception creating groups: " + e.getMessage());
                }
            }
            //ora collego il mapping delle posizioni su questa linea
            data.definePositionMapping(line, method, positioningSteps);
        }
        
    }
    
    /**
     * Picks the first free name among radix.csv, radix_2.csv, radix_3.csv and so on, then writes a
     * header and one row per group. Each row holds FINAL_EDGE buffers per threshold and mapped
     * position, the buffer criticality, the summed margin, the positive and negative input delays
     * and the output delays. In CASE_STUDY mode a delay estimation column is added.
     */
    public void writeData(TrainsGroupsData data, List<Integer> thresholds, String fileRadix, UseMode useMode)
            throws IOException{
        
        File file = new File(fileRadix+ ".csv");
        int i = 2;
        while(file.exists()){
            file = new File(fileRadix + "_" + i + ".csv");
            i++;
        }

        //scrivo su un file di testo
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(file))){
            
            bw.write("Group;Line;Trains;");
            for(int t : thresholds){
                // With a single mapped position each threshold gets one unnumbered column; the
                // rows below still write one value per position.
                if(data.getMappedPositions() > 1){
                    for(int p=1; p<=data.getMappedPositions(); p++)
                        bw.write("buff_" + t + "_" + p + ";");
                }else
                    bw.write("buff_" + t + ";");
            }
            bw.write("buffWeight;");
            if(data.getMappedPositions() > 1){
                for(int p=1; p<=data.getMappedPositions(); p++)
                    bw.write("marg_" + p + ";");
            }else
                bw.write("marg;");
            bw.write("Din+;Din-;Dout+" + ((this.useMode == UseMode.CASE_STUDY) ? ";ED+" : "") + "\n");
            for(TrainsGroup tg : data.getTrainsGroups()){
                bw.write(tg.getName() + ";" + tg.getLine() + ";" + tg.getTrains().size() + ";");
                // A group with no buffers for its own line gets zeros for every buffer column and
                // for the weight column.
                if(!tg.getLineBuffers().containsKey(tg.getLine())){
                    for(int t : thresholds){
                        for(int p=1; p<=data.getMappedPositions(); p++)
                            bw.write("0;");
                    }
                    bw.write("0;");
                }else{
                    LineBuffers lb = tg.getLineBuffers().get(tg.getLine());
                    for(int t : thresholds){
                        for(int p=1; p<=data.getMappedPositions(); p++){
                            Integer buff = lb.getBuffer(BufferType.FINAL_EDGE, p, t);
                            // Missing buffers leave an empty cell so the column count stays fixed.
                            bw.write((buff != null ? buff : "") + ";");
                        }
                    }
                    bw.write(tg.getBufferCriticality(data.getMappedPositions()) + ";");
                }
                double marg = 0;
                // Margins of all positions are summed into one value, so 10 and 20 give 30.0;
                // positions without a margin add nothing.
                for(int p=1; p<=data.getMappedPositions(); p++){
                    Double pmarg = tg.getPositionMargin(p);
                    marg += (pmarg == null) ? 0 : pmarg;
                }
                bw.write(marg + ";");
                bw.write(tg.getPositiveInputDelays() +
                        ";" + tg.getNegativeInputDelays() + ";" + tg.getOutputDelays());
                if(useMode == UseMode.CASE_STUDY){
                    bw.write(";" + tg.getDelayEstimation(data.getMappedPositions(), alpha, beta, gamma, delta, epsilon));
                }
                bw.write("\n");
            }   
        }catch(Exception e){
            // Write errors are printed and passed on, so the worker ends as failed.
            e.printStackTrace();
            throw e;
        }
        
    }
    
    /**
     * Pairs consecutive thresholds and closes with an open-ended entry for the last one. For
     * [60,120,180] this gives (60,120,0), (120,180,0) and (180,0). An empty list yields no
     * entries.
     */
    private List<ThresholdBuffers> getThresholdBuffersList(List<Integer> thresholds){
        List<ThresholdBuffers> tbList = new LinkedList<>();

        Integer lastT = null;
        for(Integer tVal : thresholds){
            if(lastT != null)
                tbList.add(new ThresholdBuffers(lastT, tVal, 0));
            lastT = tVal;
        }

        //per il valore finale
        if(lastT != null)
            tbList.add(new ThresholdBuffers(lastT, 0));
        
        return tbList;
    }
    
    /**
     * Clears old buffer times, then computes buffers per line from the loaded times and discards
     * those times. It must therefore run after loadDelays and loadHeadways.
     */
    private void calculateBufferTimes(TrainsGroupsData data){
        data.resetBufferTimes();
        for(String line : data.getLines()){
            StatusFrame.println("Calculating buffer times for line " + line + "...");
            try {
                // A PositionException is printed and that line gets no buffers, but the run
                // continues.
                data.calculateBufferTimes(line);
            }catch(PositionException pe){
                pe.printStackTrace();
            }
            StatusFrame.println("Resetting loaded times for line " + line + "...");
            // Runs even when the calculation failed, so that line's loaded times are dropped
            // either way.
            data.resetLineTimes(line);
        }
    }
    
    
}
