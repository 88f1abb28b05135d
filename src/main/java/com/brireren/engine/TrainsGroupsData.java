package com.brireren.engine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The TrainsGroupsData class represents and stores all the trains groups that
 * have to be considered in the analysis, plus the TimesManager component used
 * to store the traveling times and the corridor information for each line
 *
 */
public class TrainsGroupsData {
	
	/** Spanning corridor for each line (line, position, station) */
	private Map<String, Map<Integer, String>> corridors;
	/** List of all the trains groups */
	private Map<String, TrainsGroup> trainsGroups;
	/** Trains group for a given trainNumber_OperationDay */
	private Map<String, Map<String, TrainsGroup>> tnDayTg;
	
	/** Position mapping for each line (line, pure pos, step pos) */
	private Map<String, Map<Integer, Integer>> positionMapping;
	
	/** Times manager used to store the times */
	private TimesManager tManager;
	/** Map used to store the list of train-planned headways */
	private Map<String, LineHeadways> trainHeadwaysMap;
	
	/** 
	 * Main constructor 
	 */
	public TrainsGroupsData() {
		// TreeMap keeps line names sorted, so getLines and getCorridorSizes iterate lines
		// alphabetically; the per-line maps are HashMaps, which is why getCorridor copies into a
		// TreeMap.
		corridors = new TreeMap<String, Map<Integer, String>>();
		trainsGroups = new HashMap<String, TrainsGroup>();
		tnDayTg = new HashMap<String, Map<String, TrainsGroup>>();
		positionMapping = new HashMap<String, Map<Integer, Integer>>();
		tManager = new TimesManager();
		trainHeadwaysMap = new HashMap<String, LineHeadways>();
	}

	/**
	 * Sets the train headway for a given position
	 * @param tn train number
	 * @param bType buffer type
	 * @param p position
	 * @param hdwy headway
	 */
	public void setHeadway(String tn, BufferType bType, int p, int hdwy) {
		// Headways are keyed by train number only, so the same train number shares one set of
		// headways across all lines and days; setHeadway and addPositionHeadway store into the
		// same map.
		if (!trainHeadwaysMap.containsKey(tn))
			trainHeadwaysMap.put(tn, new LineHeadways());
		trainHeadwaysMap.get(tn).setHeadway(bType, p, hdwy);
	}

	/**
	 * Returns the headway for a given position
	 * @param tn train number
	 * @param bType buffer type
	 * @param p position
	 * @return the headway, or null if the train has no headways
	 */
	public Integer getHeadway(String tn, BufferType bType, int p) {
		if (!trainHeadwaysMap.containsKey(tn))
			return null;
		return trainHeadwaysMap.get(tn).getHeadway(bType, p);
	}
	
	/**
	 * Adds a new trains group to the dataset
	 * @param tg the trains group to add
	 * @throws TrainsGroupNameException 
	 */
	public void addTrainsGroup(TrainsGroup tg) throws TrainsGroupNameException {
		// A duplicate name throws before anything is stored, so the registry and the train-day
		// index stay unchanged.
		if (this.trainsGroups.containsKey(tg.getName()))
			throw new TrainsGroupNameException(tg.getName());
		this.trainsGroups.put(tg.getName(), tg);
		updateMap(tg.getLine(), tg.getName(), tg.getTrains());
	}
	
	/**
	 * Updates the map of trains groups for
	 * trainNumber_operationDay
	 * @param line
	 * @param tgName
	 * @param tSet
	 */
	private void updateMap(String line, String tgName, Set<Train> tSet) {
		// Unknown group names are ignored, so nothing is indexed for a group that was never
		// registered.
		if (!this.trainsGroups.containsKey(tgName))
			return;

		if (!tnDayTg.containsKey(line))
			tnDayTg.put(line, new HashMap<String, TrainsGroup>());

		for (Train t : tSet) {
			// The key is trainNumber_day and must match the form used in
			// getTrainsGroupFromTrainNumberLineAndDay; a train indexed again on the same line and
			// day replaces the earlier group.
			tnDayTg.get(line).put(
					t.getTrainNumber()
							+ "_"
							+ DayPassTimes.getStringFromCalendar(t
									.getOperationDate()),
					this.trainsGroups.get(tgName));
		}
	}
	
	/**
	 * Returns the trains groups associated with the dataset
	 * @return a set of trains groups
	 */
	public Set<TrainsGroup> getTrainsGroups() {
		// Returns a new set, so adding or removing entries does not touch the registry; the groups
		// themselves are shared.
		return new HashSet<TrainsGroup>(
				this.trainsGroups.values());
	}
	
	/**
	 * Returns the trains groups associated with the dataset for a
	 * specific line
	 * @param line
	 * @return a set of trains groups
	 */
	public Set<TrainsGroup> getLineTrainsGroup(String line) {
		Set<TrainsGroup> tgSet = new HashSet<TrainsGroup>();

		for (TrainsGroup tg : trainsGroups.values()) {
			if (tg.getLine().equals(line))
				tgSet.add(tg);
		}

		return tgSet;
	}

	/**
	 * Adds a pair position-station to the dataset
	 * @param line 
	 * @param p position
	 * @param station
	 * @throws DataLoaderException 
	 */
	public void addCorridorPass(String line, int p, String station)
			throws DataLoaderException {
		if (!corridors.containsKey(line))
			corridors.put(line, new HashMap<Integer, String>());
		
		// The first station registered for a position wins; later entries for the same line and
		// position are ignored.
		if (!corridors.get(line).containsKey(p))
			corridors.get(line).put(p, station);
	}

	/**
	 * Returns to position-station strings
	 * @return a map of position-station strings
	 */
	public Map<Integer, String> getCorridor(String line) {
		// Unknown lines yield an empty map; otherwise a sorted copy is returned, so callers see
		// positions in ascending order and cannot alter the stored corridor.
		if (!corridors.containsKey(line))
			return new TreeMap<Integer, String>();
		return new TreeMap<Integer, String>(corridors.get(line));
	}
	
	/**
	 * Defines the positions mapping 
	 * @param method positioning method desired
	 * @param nSteps positioning steps (optional parameter)
	 * @return true if the method has been properly defined, false otherwise
	 */
	public boolean definePositionMapping(String line, PositioningMethod method, Integer nSteps) {
		// Returns false for a line with no corridor and leaves any earlier mapping for it
		// untouched.
		if (corridors == null || !corridors.containsKey(line))
			return false;
		
		Map<Integer, Integer> mapping = new HashMap<Integer, Integer>();
		
		// Assumes the corridor positions are numbered 1..nPos; each mapping below is built over
		// that range.
		int nPos = corridors.get(line).size();
		
		switch (method) {
		case NONE:
			for (int p = 1; p <= nPos; p++)
				mapping.put(p, 1);
			break;
			
		case PURE:
			for (int p = 1; p <= nPos; p++)
				mapping.put(p, p);
			break;
			
		case PERCENTAGE:
			// A missing, non-positive or too-large nSteps puts every position in step 1. The upper
			// limit is the longest corridor of all lines, not this line's size.
			if (nSteps == null || nSteps <= 0 || nSteps > this.getPurePositions()) {
				for (int p = 1; p <= nPos; p++)
					mapping.put(p, 1);
			}
			else {
				int lastAdded = 0;
				for (int mapped = 1; mapped <= nSteps; mapped++) {
					// Step k ends (k - 1) / (nSteps - 1) of the way along the line, so the last ends at nPos.
					int maxMapped = 1 + (int)Math.round((mapped - 1) * (nPos - 1) / (double)(nSteps - 1));
					for (int p = lastAdded + 1; p <= maxMapped; p++)
						mapping.put(p, mapped);
					lastAdded = maxMapped;
				}
			}
			break;
			
		// Other methods store an empty mapping, so getMappedPosition returns 1 for every position,
		// and the call still reports true.
		default:
			break;
		}
		
		// Replaces any mapping previously defined for this line.
		positionMapping.put(line, mapping);
		
		return true;
	}
	
	/**
	 * Adds a train to a group
	 * @param train the train
	 * @param group the name of the train group
	 * @param line the line
	 * @param thresholds threshold buffer times
	 */
	public void addTrainToGroup(Train train, String group, String line, 
			List<ThresholdBuffers> thresholds) {
		// A missing group is created on the fly with zero values and the given line; an existing
		// group keeps its own line, but the train is indexed under the line passed here.
		if (!trainsGroups.containsKey(group))
			trainsGroups.put(group, new TrainsGroup(group, line, 0.0, 0.0, 0.0, thresholds));
		
		trainsGroups.get(group).addTrainToGroup(train);
		
		Set<Train> tSet = new HashSet<Train>();
		tSet.add(train);
		updateMap(line, group, tSet);
	}
	
	/**
	 * Resets the buffer times calculated so far
	 */
	public void resetBufferTimes() {
		// Every group's buffers are cleared.
		for (String tgName : trainsGroups.keySet())
			trainsGroups.get(tgName).resetBufferTimes();
	}
	
	/**
	 * Returns true if the station is inside the corridor
	 * @param station
	 * @param line
	 * @return true if the station is inside the corridor, false otherwise
	 */
	public boolean isStationInCorridor(String station, String line) {
		return corridors.containsKey(line) && corridors.get(line).values().contains(station);
	}

	/**
	 * Returns the trains groups for a given train number and line
	 * @param line the line
	 * @param tn the train number
	 * @return a set of trains groups
	 */
	public Set<TrainsGroup> getTrainsGroupsFromTrainNumberAndLine(
			String line, String tn) {

		Set<TrainsGroup> tgSet = new HashSet<TrainsGroup>();

		for (String tgName : trainsGroups.keySet()) {
			TrainsGroup tg = trainsGroups.get(tgName);

			// Unlike the train-day index, this scan can return several groups for one train
			// number.
			if (tg.isTrainNumberInGroup(tn, line)) {
				tgSet.add(tg);
			}
		}

		return tgSet;
	}

	/**
	 * Returns the trains group for a given train number, line and day
	 * @param line the line
	 * @param tn the train number
	 * @param day the operation day
	 * @return the trains group, or null if none is found
	 */
	public TrainsGroup getTrainsGroupFromTrainNumberLineAndDay(
			String line, String tn, String day) {

		if (!tnDayTg.containsKey(line))
			return null;
		return tnDayTg.get(line).get(tn + "_" + day);

	}
	
	/**
	 * Returns the output delays associated with all the TrainsGroups
	 * @return a map of trainsGroupName - outputDelay
	 */
	public Map<String, Double> getTrainGroupsOutputDelays() {
		// TreeMap returns the delays ordered by group name.
		Map<String, Double> tgMap = new TreeMap<String, Double>();
		for (TrainsGroup tg : getTrainsGroups())
			tgMap.put(tg.getName(), tg.getOutputDelays());
		return tgMap;
	}
	
	/**
	 * Returns a map of line - corridorSize
	 * @return a map of line - corridorSize
	 */
	public Map<String, Integer> getCorridorSizes() {
		Map<String, Integer> corridorSizes = new HashMap<String, Integer>();

		for (String line : corridors.keySet())
			corridorSizes.put(line, corridors.get(line).size());
		
		return corridorSizes;
	}

	/**
	 * Returns the number of pure positions
	 * @return the maximum number of pure positions
	 */
	public int getPurePositions() {
		// Gives 0 when no corridor has been loaded.
		int max = 0;

		for (String line : this.corridors.keySet()) {
			if (corridors.get(line).size() > max)
				max = corridors.get(line).size();
		}

		return max;
	}
	
	/**
	 * Returns the maximum number of mapped positions
	 * @return the maximum number of mapped (step) positions
	 */
	public int getMappedPositions() {
		// Maximum step over all lines; 0 when no mapping has been defined.
		int max = 0;
		
		for (String line : this.positionMapping.keySet()) {
			for (int p : this.positionMapping.get(line).keySet()) {
				if (this.positionMapping.get(line).get(p) > max) {
					max = this.positionMapping.get(line).get(p);
				}
			}
		}
		
		return max;
	}
 
	/**
	 * Returns the mapped position for a given pure position
	 * @param pos the pure position
	 * @return the mapped position
	 */
	public int getMappedPosition(String line, int pos) {
		
		// Any line or position without a mapping falls back to step 1.
		if (positionMapping == null)
			return 1;
		else if (!positionMapping.containsKey(line))
			return 1;
		else if (!positionMapping.get(line).containsKey(pos))
			return 1;
		else
			return positionMapping.get(line).get(pos);
	}
	
	/**
	 * Resets the times loaded
	 */
	public void resetLoadedTimes() {
		// Drops the times of every line; groups, corridors, mappings and headways are kept.
		tManager = new TimesManager();
	}

	/**
	 * Adds a departure time to the dataset
	 * 
	 * @param day
	 *            day of Operation
	 * @param line
	 *            Line
	 * @param pass
	 *            Pass
	 * @param trainNumber
	 *            Train number
	 * @param time
	 *            time
	 */
	public void addDepartureTime(Calendar day, String line, int pass,
			String trainNumber, int time) {
		tManager.addTrainPassDepartureTimeOnLine(day, line,
				pass, trainNumber, time);
	}

	/**
	 * Adds an arrival time to the dataset
	 * 
	 * @param day
	 *            day of Operation
	 * @param line
	 *            Line
	 * @param pass
	 *            Pass
	 * @param trainNumber
	 *            Train number
	 * @param time
	 *            time
	 */
	public void addArrivalTime(Calendar day, String line, int pass,
			String trainNumber, int time) {
		tManager.addTrainPassArrivalTimeOnLine(day,
				line, pass, trainNumber, time);
	}

	/**
	 * Returns a list of positions of the corridor
	 * @param line the line
	 * @param firstStation the station before the desired station
	 * @param secondStation the station to consider
	 * @return a list of integers
	 */
	public List<Integer> getStationsPositionsOnLine(String line,
			String firstStation, String secondStation) {

		List<Integer> positions = new ArrayList<Integer>();

		if (!corridors.containsKey(line))
			return positions;

		String lastStat = null;
		for (int pos : corridors.get(line).keySet()) {

			// pos - 1 is taken as the position of firstStation, which holds only if positions are
			// consecutive integers visited in ascending order.
			if (lastStat != null && lastStat.equals(firstStation)
					&& corridors.get(line).get(pos).equals(secondStation))
				positions.add(pos - 1);

			lastStat = corridors.get(line).get(pos);
		}

		return positions;
	}	
	
	/**
	 * Adds a train-position planned headway
	 * @param tn the train number
	 * @param bType the buffer type
	 * @param p the position
	 * @param hdwy the headway (in seconds)
	 */
	public void addPositionHeadway(String tn, BufferType bType, int p, int hdwy) {
		if (!trainHeadwaysMap.containsKey(tn))
			trainHeadwaysMap.put(tn, new LineHeadways());
		trainHeadwaysMap.get(tn).setHeadway(bType, p, hdwy);
	}
	
	/**
	 * Resets the times read for a given line
	 * @param line
	 */
	public void resetLineTimes(String line) {
		
		if (!tManager.getTimes().containsKey(line))
			return;
		
		tManager.getTimes().remove(line);
	}
	
	/**
	 * The function calculates the departure, arrival and station buffer times for a given line
	 * @param line the line to recalculate buffers for
	 */
	public void calculateBufferTimes(String line) throws PositionException {
		
		if (!tManager.getTimes().containsKey(line))
			return;
				
		DayPassTimes dpTimes = tManager.getTimes().get(line);
	
		for (String day : dpTimes.getTimes().keySet()) {
				
			LineTimes lt = dpTimes.getTimes().get(day);
			
			for (Integer pass : lt.getTimes().keySet()) {
				
				PassTimes pt = lt.getTimes().get(pass);
				
				//DEPARTURE TIMES
				Integer lastDep = null;
				for (Integer depTime : pt.getDepartureTimes().keySet()) {
				
					String tn = pt.getDepartureTimes().get(depTime);
									
					if (lastDep != null) {
						
						// The gap to the previous departure at this pass is credited to the later
						// train. Example: departures at 600 and 780 give an actual headway of 180
						// for the second train.
						int actHdwy = depTime - lastDep;
						
						TrainsGroup tg = this.getTrainsGroupFromTrainNumberLineAndDay(line, 
								pt.getDepartureTimes().get(depTime), day);
							
						Integer plannedHdwy = getHeadway(tn, BufferType.INITIAL_EDGE, pass);
						
						// Events with no planned headway or no known group add no buffer; the
						// first event of a pass never does, because it has no predecessor.
						if (plannedHdwy != null && tg != null) {
							tg.addBuffer(line, 
									BufferType.INITIAL_EDGE, getMappedPosition(line, pass), 
									plannedHdwy, actHdwy);	
						}
					}
					
					lastDep = depTime;
				}
				
				//ARRIVAL TIMES
				Integer lastArr = null;
				for (Integer arrTime : pt.getArrivalTimes().keySet()) {
					
					String tn = pt.getArrivalTimes().get(arrTime);
									
					if (lastArr != null) {
						
						int actHdwy = arrTime - lastArr;
						
						TrainsGroup tg = this.getTrainsGroupFromTrainNumberLineAndDay(line, 
								pt.getArrivalTimes().get(arrTime), day);
							
						// An arrival at pass closes the edge that started at pass - 1, so both the
						// planned headway and the mapped position use pass - 1.
						Integer plannedHdwy = getHeadway(tn, BufferType.FINAL_EDGE, pass - 1);
						
						if (plannedHdwy != null && tg != null) {
							tg.addBuffer(line, 
									BufferType.FINAL_EDGE, getMappedPosition(line, pass - 1), 
									plannedHdwy, actHdwy);	
						}
					}
					
					lastArr = arrTime;
				}
				
				//STATION TIMES
				Integer lastStatTime = null;
				String lastStatTn = "";
				for (Integer statTime : pt.getStationTimes().keySet()) {
					
					String tn = pt.getStationTimes().get(statTime);
									
					// Consecutive station entries of the same train are skipped, so only gaps
					// between different trains count; lastStatTime still advances to the later
					// entry.
					if (lastStatTime != null && !tn.equals(lastStatTn)) {
						
						int actHdwy = statTime - lastStatTime;
						
						TrainsGroup tg = this.getTrainsGroupFromTrainNumberLineAndDay(line, 
								pt.getStationTimes().get(statTime), day);
							
						Integer plannedHdwy = getHeadway(tn, BufferType.STATION, pass);
						
						if (plannedHdwy != null && tg != null) {
							tg.addBuffer(line, 
									BufferType.STATION, getMappedPosition(line, pass), 
									plannedHdwy, actHdwy);	
						}
					}
					
					lastStatTime = statTime;
					lastStatTn = tn;
				}
			}
		}
		
	}
	
	
	/**
	 * The method returns a set with all the Trains stored by the 
	 * component (so both evaluated and non)
	 * @return a set of Train
	 */
	public Set<Train> getAllTrains() {
		
		Set<Train> allTrains = new HashSet<Train>();
		
		for (TrainsGroup tg : trainsGroups.values())
			allTrains.addAll(tg.getTrains());
		
		return allTrains;
	}

	/**
	 * Returns true if the given train is traveling from position pass to
	 * position pass+1
	 * @param tn
	 * @param line
	 * @param pass
	 * @return true if the train departs from pass and arrives at pass+1
	 */
	public boolean isTrainTravellingOnLinePass(String tn, String line, int pass) {
		
		DayPassTimes dpt = tManager.getTimes().get(line);
		if (dpt != null) {
			
			for (LineTimes lt : dpt.getTimes().values()) {

				Map<Integer, PassTimes> mapTimes = lt.getTimes();
				
				if (mapTimes.containsKey(pass) && mapTimes.containsKey(pass + 1)) {
										
					// Both checks look at one day's times, so a departure on one day and an
					// arrival on another do not count.
					if (mapTimes.get(pass).getDepartureTimes().containsValue(tn) &&
							mapTimes.get(pass + 1).getArrivalTimes().containsValue(tn)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns a list of train numbers traveling from position 
	 * pass to position pass + 1 
	 * @param line
	 * @param pass
	 * @return a set of train number
	 */
	public Set<String> getTrainNumbersTravellingOnLinePass(String line, int pass) {
		Set<String> tns = new HashSet<String>();
		
		DayPassTimes dpt = tManager.getTimes().get(line);
		if (dpt != null) {
			
			for (LineTimes lt : dpt.getTimes().values()) {

				Map<Integer, PassTimes> mapTimes = lt.getTimes();
				
				if (mapTimes.containsKey(pass) && mapTimes.containsKey(pass + 1)) {
										
					Set<String> tns1 = new HashSet<String>(
							mapTimes.get(pass).getDepartureTimes().values());
					Set<String> tns2 = new HashSet<String>(
							mapTimes.get(pass + 1).getArrivalTimes().values());
					
					// Keeps trains that depart at pass and arrive at pass + 1 on the same day; the
					// results of all days are then merged.
					tns1.retainAll(tns2);
					
					tns.addAll(tns1);
				}
			}
		}
		
		return tns;
	}

	/**
	 * Returns the lines from the corridors
	 * @return the line names
	 */
	public Collection<String> getLines() {
		// Returns the map's live key view in sorted order, so removing through it also removes
		// corridors.
		return corridors.keySet();
	}
	
}
