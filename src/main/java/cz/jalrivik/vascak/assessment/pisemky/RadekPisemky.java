/*
 * Holds one pupil's row in the written-test table. Besides the child cells, it carries the row
 * position, the pupil id, an order id and a flag saying whether a grade is already assigned. Other
 * code reads and sets these through plain getters and setters.
 */
package cz.jalrivik.vascak.assessment.pisemky;

import android.content.Context;
import android.widget.TableRow;

public class RadekPisemky extends TableRow {
	
	private int poradi;
	private int Id_Zaka;					// Id pro zak
	private int Id_order;					// Id pro order
	private boolean MA_ZNAMKU = false;		// Jestli ma jiz priradenou znamku
	
	public RadekPisemky(Context context, int poradi, int id_zaka) {
        super(context);
        this.poradi = poradi;
        this.Id_Zaka = id_zaka;
        // A new row starts with order id 0 and no grade, so callers set these afterwards once a
        // grade or order is known.
        this.Id_order = 0;
        this.MA_ZNAMKU = false;
        }

    public int getId_Zaka() {
    	return Id_Zaka;
    }
    public void setId_Zaka(int id_zaka) {
    	Id_Zaka = id_zaka;
    }
 
    public int getI() {
    	return poradi;
    }
    public void setI(int idpor) {
    	poradi= idpor;
    }

    public int getId_order() {
    	return Id_order;
    }
    public void setId_order(int id_order) {
    	Id_order = id_order;
    }
    
    public boolean getMa_Znamku() {
    	return MA_ZNAMKU;
    }
    public void setMa_Znamku(boolean ma_znamku) {
    	MA_ZNAMKU = ma_znamku;
    }
    
}
