/*
 * Loads and stores a paged list of layout cells as encrypted serialized bytes. load decrypts
 * through decodeBytes and deserializes the result. If that yields no LayoutInfoList, it treats the
 * input as an older unencrypted form, restores from the raw bytes and rewrites them encrypted
 * through save. Whenever the stored CellCount differs from AppConfig.cellsPerPage, padCells refits
 * the list to whole pages, and decodeBytes, encodeBytes and writeBytes are protected so subclasses
 * can change encryption or storage.
 */
package com.telvelia.app;

import android.content.Context;
import android.util.Log;

import com.telvelia.util.FileHelper;
import com.telvelia.util.Serialization;
import com.telvelia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable list of layout cells in pages of AppConfig.cellsPerPage, with null marking an empty
 * cell.
 */
public class LayoutInfoList implements Serializable {


    private static final long serialVersionUID = 8500913625672255081L;
    private ArrayList<LayoutInfo> List = new ArrayList<>();

    /**
     * Page size at creation; it is serialized with the list and compared with
     * AppConfig.cellsPerPage on load to detect a changed grid.
     */
    public int CellCount = AppConfig.cellsPerPage;

    public LayoutInfoList() {
        for (int i = 0; i < AppConfig.cellsPerPage; i++)
            getList().add(null);
    }

    /**
     * save runs whether or not the bytes deserialized, so the file is rewritten encrypted from the
     * given bytes either way.
     */
    private void restoreFromBytes(Context context,
                                  String fileName, byte[] bytes) {
        Object object = Serialization.deserialize(bytes);

        if ((object != null) && (object instanceof LayoutInfoList)) {
            getList().clear();

            getList().addAll(((LayoutInfoList) object).getList());

            if (((LayoutInfoList) object).CellCount != AppConfig.cellsPerPage) {
                padCells();
            }
        }

        save(context, fileName, bytes);
    }

    /**
     * Rounds the list to whole pages of the current size. For 8 cells and a page of 6, grid is 2
     * and the last page starts at index 6. If cells 6 and 7 are both null they are dropped,
     * leaving 6; otherwise 4 nulls are added to reach 12. With one page or less, for example 4
     * cells and a page of 6, 2 nulls are added, and an empty list gives grid 0 and stays empty.
     */
    private void padCells() {
        try {
            int oldLayout = getList().size();
            int currentLayout = AppConfig.cellsPerPage;

            int grid = (int) (Math.ceil(oldLayout / (float) currentLayout));

            if (grid > 1) {
                int lastIdx = (grid-1) * currentLayout;
                int loadedCells = oldLayout - lastIdx;
                boolean isCurrentPageEmpty = true;

                for (int i = lastIdx; i < oldLayout; i++) {
                    if (getList().get(i) != null){
                        isCurrentPageEmpty = false;
                        break;
                    }
                }

                if (isCurrentPageEmpty) {
                    for (int i = 0; i < loadedCells; i++) {
                        getList().remove(getList().size()-1);
                    }
                } else {
                    for (int i = oldLayout; i < (grid * currentLayout); i++) {
                        getList().add(null);
                    }
                }
            } else {
                for (int i = oldLayout; i < (grid * currentLayout); i++) {
                    getList().add(null);
                }
            }

            // Recording the new size keeps the next load from padding again.
            CellCount = currentLayout;
        }catch(Exception e){
            Log.e("scott",e.toString());
        }
    }

    protected byte[] decodeBytes(Context context, byte[] data){
        return AppUtils.decryptBytes(context, data);
    }

    public void save(Context context,
                     String fileName, byte[] data) {
        writeBytes(context, fileName, encodeBytes(context, data));
    }
    
    protected byte[] encodeBytes(Context context, byte[] data){
        return AppUtils.encryptBytes(context, data);
    }

    /**
     * Counts the non-null cells across all pages.
     */
    public int countLoadedCells() {
        int loaded = 0;
        for (LayoutInfo i : getList()) {
            if (i != null) {
                loaded++;
            }
        }
        return loaded;
    }

    public ArrayList<LayoutInfo> getList() {
        return List;
    }
    
    public void load(Context context,
                     String fileName, byte[] data) {
	// decryption maybe failure for legacy encrypted data.
        byte[] dec = decodeBytes(context, data);

        Object object = Serialization.deserialize(dec);

        if ((object != null) && (object instanceof LayoutInfoList)) {
            getList().clear();

            getList().addAll(((LayoutInfoList) object).getList());

            if (((LayoutInfoList) object).CellCount != AppConfig.cellsPerPage) {
                padCells();
            }
        } else {
	    // if it is legacy data, then restore it from legacy
            restoreFromBytes(context, fileName, data);
        }
    }

    protected void writeBytes(Context context,
                              String fileName, byte[] data) {
        FileHelper.saveFile(context, data, fileName);
    }
}
