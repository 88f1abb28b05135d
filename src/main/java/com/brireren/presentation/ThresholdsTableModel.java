/*
 * Holds an ordered list of buffer boundaries for a two-column Swing table, where row i shows
 * thresholds[i] as the minimum and thresholds[i+1] as the maximum. One extra blank row after them
 * is used for appending. setValueAt parses the edited text into integers and adds, replaces or
 * removes boundaries before refreshing the table. getValueAt and getRowCount read the same list,
 * and getThresholds hands it to code in the same package.
 */
package com.brireren.presentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the buffer thresholds table
 */
public class ThresholdsTableModel extends AbstractTableModel {

    private List<Integer> thresholds;
    
    public ThresholdsTableModel() {
        // Starts with a single boundary of 0, so the first row has a minimum of 0 and no maximum
        // yet.
        thresholds = new ArrayList<>();
        thresholds.add(0);
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { 
        switch (columnIndex) {
            case 0: //Min buffer
                if (aValue == null || aValue.toString().isEmpty()) { 
                    // The blank row past the list has no boundary to remove.
                    if (rowIndex < thresholds.size())
                        thresholds.remove(rowIndex);
                } else
                try { 
                    // Row size is the trailing blank row, so a minimum typed there appends a
                    // boundary. Text that is not an integer returns early and leaves both the list
                    // and the display unchanged.
                    if (rowIndex == thresholds.size()) { 
                        try {
                            thresholds.add(Integer.parseInt(aValue.toString()));
                        } catch (NumberFormatException nfe) { 
                            return;
                        }
                    } else {
                        if (rowIndex < thresholds.size()) { 
                            thresholds.set(rowIndex, Integer.parseInt(aValue.toString()));
                        }
                    }  
                } catch (Exception e) { 
                    return;
                }
                break;
            case 1: //Max buffer
                if (aValue == null || aValue.toString().isEmpty()) { 
                    return;
                } 
                
                // The blank row has no minimum to extend, so a maximum typed there is ignored.
                if (rowIndex == thresholds.size()) { 
                    return;
                }
                
                try { 
                     // On the last real row the maximum is still empty, so the value is appended.
                     // Elsewhere it overwrites the next row's minimum as well. For example, with
                     // [0,10], setting row 1's max to 30 gives [0,10,30], and setting row 0's max
                     // to 5 gives [0,5].
                     if (rowIndex == thresholds.size() - 1)
                        thresholds.add(rowIndex + 1, Integer.parseInt(aValue.toString()));
                    else
                        thresholds.set(rowIndex + 1, Integer.parseInt(aValue.toString()));
                } catch (Exception e) { 
                    return;
                }
                break;
        }
        
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) { 
            case 0:
                return "Min buffer (s)";
            case 1:
                return "Max buffer (s)";
            case 2:
                return "Beta";
        }
        
        return "";
    }

    @Override
    public int getRowCount() {
        // One row more than there are boundaries; the extra last row is the blank entry row.
        return thresholds.size()+1;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        
        switch (columnIndex) { 
            case 0: //Min buffer
                if (rowIndex < thresholds.size()) 
                    return thresholds.get(rowIndex);
                break;
            case 1: //Max buffer
                // The last boundary has nothing after it, so its row's maximum shows empty.
                if (rowIndex < thresholds.size()-1) 
                    return thresholds.get(rowIndex+1);
                break;
        }
        
        return "";
    }
    
    List<Integer> getThresholds() {
        return thresholds;
    }
    
}
