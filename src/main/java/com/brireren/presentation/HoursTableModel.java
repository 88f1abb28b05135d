/*
 * Keeps an ordered list of hour boundaries for a two-column Swing table. Row i shows hours[i] as
 * the start and hours[i+1] as the end, so neighbouring rows share a boundary. Table edits go
 * through setValueAt, which adds, replaces, removes or inserts entries and then refreshes the
 * whole table. getValueAt and getRowCount derive the display from the same list, getHours returns
 * that list, and areHoursValid checks its order.
 */
package com.brireren.presentation;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the hours table
 */
public class HoursTableModel extends AbstractTableModel {

    /**
     * Boundaries are kept in the order they were entered and nothing sorts them, so areHoursValid
     * is what detects out-of-order entries.
     */
    private List<Integer> hours;
    
    public HoursTableModel() {
        hours = new LinkedList<>();
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { 
        if (columnIndex == 0) { 
            if (aValue == null || aValue.toString().isEmpty()) { 
                // The placeholder row of an empty list has no hour to remove.
                if (rowIndex < hours.size())
                    hours.remove(rowIndex);
            } else
                try {
                    // getRowCount reports at least one row, so rowIndex equals size only on the
                    // placeholder row of an empty list, and the first hour is appended there. A
                    // value that is not an Integer fails the cast and is ignored.
                    if (rowIndex == hours.size()) { 
                        hours.add((Integer)aValue);
                    } else {
                        if (rowIndex < hours.size()) { 
                            hours.set(rowIndex, (Integer)aValue);
                        }
                    }  
                } catch (Exception e) { 
                }
        } else { 
            if (aValue == null || aValue.toString().isEmpty()) { 
                return;
            } 

            if (rowIndex == hours.size()) { 
                return;
            }
            
            // Editing an end hour inserts a new boundary after this row rather than replacing the
            // next one; for example, [8,17] with row 0's end set to 12 becomes [8,12,17].
            try { 
                hours.add(rowIndex+1, (Integer)aValue);
            } catch (Exception e) { 
            }
        }
        
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Integer.class;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Start hour" : "End hour";
    }

    @Override
    public int getRowCount() {
        // An empty list still shows one placeholder row, so there is a cell to type the first hour
        // into.
        return Math.max(1, hours.size());
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        
        if (hours.isEmpty()) 
            return "";
        
        if (rowIndex < hours.size()) { 
            if (columnIndex == 0) { 
                if (rowIndex == hours.size()-1)
                    return "("+hours.get(rowIndex)+")"; //Last hour is shown in brackets
                else
                    return hours.get(rowIndex);
            } else { 
                if (hours.size() > rowIndex+1)
                    return hours.get(rowIndex+1);
            }
        }
        return "";
    }
    
    public List<Integer> getHours() { 
        return hours;
    }
    
    /**
     * Requires at least two hours, meaning one complete start-end span, with each hour strictly
     * above the one before: [8,12,17] passes, while [8,8] and [8] fail.
     */
    public boolean areHoursValid() { 
        if (hours.size() <= 1)
            return false;
        
        Integer prevH = null;
        
        for (Integer h : hours) { 
            if (prevH != null && prevH >= h)
                return false;
            prevH = h;
        }
        
        return true;
    }
    
}
