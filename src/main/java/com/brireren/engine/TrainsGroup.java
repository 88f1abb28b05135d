package com.brireren.engine;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * this class represents a single train group
 */
public class TrainsGroup {

    private String groupName;
    private String line;

    /**
     * Trains are deduplicated by number and date through Train.equals.
     */
    private Set<Train> trains;
    /**
     * Numbers without dates, used by isTrainNumberInGroup.
     */
    private Set<String> trainNumbers;
    /*
    * trainNumbersWithDates contains labels composed by train number, year and day of
    * year
    */
    private Set<String> trainNumbersWithDates;
    /**
     * Running totals start at zero and grow through addInputDelay and addOutputDelay; the
     * constructor's averages are returned only while the group has no trains.
     */
    private long totPositiveInDelays;
    private long totNegativeInDelays;
    private long totOutDelays;
    private double avgPositiveInDelays;
    private double avgNegativeInDelays;
    private double avgOutDelays;
    private HeadwayBuffersManager hbManager;
    private Margins margins;

    public TrainsGroup(String groupName, String lineName,
            double positiveInDelays, double negativeInDelays, 
            double positiveOutDelays, List<ThresholdBuffers> thresholds) {
        this.groupName = groupName;
        this.line = lineName;
        trains = new HashSet<>();
        trainNumbers = new HashSet<>();
        trainNumbersWithDates = new HashSet<>();
        avgPositiveInDelays = positiveInDelays;
        totPositiveInDelays = 0;
        avgNegativeInDelays = negativeInDelays;
        totNegativeInDelays = 0;
        avgOutDelays = positiveOutDelays;
        totOutDelays = 0;
        margins = new Margins();
        hbManager = new HeadwayBuffersManager(thresholds);
    }

    public void addBuffer(String line, BufferType hType, int position, 
            int plannedHdwy, int actualHdwy) throws PositionException{
        hbManager.addBufferFromActualHeadway(line, hType, position, 
           plannedHdwy, actualHdwy);
    }
        
    public void addPositionMargin(PositionMargin pm) throws PositionException{
        margins.addPositionMargin(pm);
    }
    
    public List<PositionMargin> getPositionMargins(){
        return margins.getPositionMargins();
    }

    public String getName() {
        return groupName;
    }

    public String getLine() {
        return line;
    }

    /**
     * returns the average input delays for trains in the group in seconds
     * @return the input delays for trains in the group in seconds.
     * In case the group has no trains, return the initial average positive
     * input delay
     */
    public double getPositiveInputDelays() {
        // With no trains the initial average is returned as is, which also avoids dividing by
        // zero.
        if (trains.isEmpty())
            return avgPositiveInDelays;
        return (double) totPositiveInDelays / trains.size();
    }

    /**
     * returns the average absolute value of negative input delays for trains in 
     * the group in seconds.
     * In case the group has no trains, return the initial average negative
     * input delay
     * @return the input delays for trains in the group in seconds.
     */
    public double getNegativeInputDelays() {
        if (trains.isEmpty())
            return avgNegativeInDelays;
        return (double) totNegativeInDelays / trains.size();
    }

    public double getOutputDelays() {
        if (trains.isEmpty())
            return avgOutDelays;
        return (double) totOutDelays / trains.size();
    }

    public void addTrainToGroup(Train train) {
        // Adding the same number and date again changes none of the three sets; getOperationDate
        // must be non-null.
        trains.add(train);
        trainNumbers.add(train.getTrainNumber());
        // The label is number_year_dayOfYear. isTrainNumberAndDateInGroup must get its date in the
        // same year_dayOfYear form, for example "2_45"-style suffixes after the number.
        trainNumbersWithDates.add(train.getTrainNumber() + "_"
                + train.getOperationDate().get(Calendar.YEAR) + "_"
                + train.getOperationDate().get(Calendar.DAY_OF_YEAR));
    }

    public boolean isTrainNumberInGroup(String tn, String line) {
        if (tn == null || line == null)
            return false;
        // Only trains of this group's line match.
        if (!line.equals(this.line))
            return false;
        return trainNumbers.contains(tn);
    }

    public Set<Train> getTrains() {
        return new HashSet<>(trains);
    }

    public void addPositionMargin(int p, int marg) {
        margins.addPositionMargin(p, marg);
    }

    public boolean isTrainNumberAndDateInGroup(String tn, String date) {
        return trainNumbersWithDates.contains(tn + "_" + date);
    }

    public void addInputDelay(Integer delay) {
        // delay must be non-null, since it is unboxed. Zero counts as positive, and a negative
        // delay adds its absolute value to the negative total.
        if (delay >= 0)
            totPositiveInDelays += delay;
        else
            totNegativeInDelays -= delay;
    }

    public void addOutputDelay(int delay) {
        // Only strictly positive output delays are counted; early or on-time arrivals add nothing.
        if (delay > 0)
            totOutDelays += delay;
    }

    public Double getPositionMargin(int p) {
        // Zero when no margin exists at p; otherwise the total per train, divided by 1 when the
        // group is empty.
        return margins.getTotalMargin(p) == null ? 0. :
                (margins.getTotalMargin(p) / (trains.isEmpty() ? 1 :
                        trains.size()));
    }

    public Map<String, LineBuffers> getLineBuffers() {
        // Returns the manager's own map, not a copy.
        return hbManager.getLineBuffers();
    }

    /**
     * Clears buffers only; trains, delays and margins stay.
     */
    void resetBufferTimes() {
        hbManager.resetBufferTimes();
    }
    
    /**
     * returns the Delay Estimation for the group. 
     * The Delay Estimation is composed by a linear combination of Positive Input 
     * Delays, Negative Input Delays, Margins and Buffer Criticality.
     * The values of weights are defined in the parameters
     * @param nPositions the number of positions of the line
     * @param alpha the linear combination constant
     * @param beta the buffer criticality constant
     * @param gamma the margins weight
     * @param delta the positive input delays weight
     * @param epsilon the negative input delays weight
     * @return the delay estimation
     */
    double getDelayEstimation(int nPositions, double alpha, double beta, 
            double gamma, double delta, double epsilon){
        try{
                double estDel = alpha;
                // The criticality is already averaged per train.
                estDel += beta*hbManager.getBufferCriticality(line, nPositions, trains.size());
                // The mean margin per train, summed over the positions as in the marg column.
                for (int p=1; p<=nPositions; p++)
                    estDel += gamma*getPositionMargin(p);
                estDel += delta*getPositiveInputDelays();
                estDel += epsilon*getNegativeInputDelays();
                return estDel;
            } catch (Exception e) {
                System.err.println("Exception calculating getDelayEstimation for group "+
                        getName());
                e.printStackTrace();
            }
        // Reached only after an exception; the error is printed and 0 is returned.
        return 0;
    }

    /**
     * Returns the buffer criticality of a group of trains
     * @param nPositions the number of positions of the line
     * @return the buffer criticality, computed as the weighted average of the final 
     * edge buffers, with the weights inversely exponential to the buffer threshold
     */
    public double getBufferCriticality(int nPositions){
        return hbManager.getBufferCriticality(line, nPositions, trains.size());
    }

    /**
     * Count of INITIAL_EDGE buffers at position 1 for the threshold with minimum tStart; 0 when
     * none is stored.
     */
    private int getNBuffersFromThresholdStart(int tStart) {
        Map<String, LineBuffers> lineBuffersMap = hbManager.getLineBuffers();
        if (lineBuffersMap == null || lineBuffersMap.get(line) == null)
            return 0;
        Integer buffer = lineBuffersMap.get(line).getBuffer(
                BufferType.INITIAL_EDGE, 1, tStart);
        return buffer==null?0:buffer;
    }

}
