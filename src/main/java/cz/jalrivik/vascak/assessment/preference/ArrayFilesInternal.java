/*
 * Describes one file entry for a list: its display name, whether it lives in internal storage, its
 * path or link, its check state and its icon resource. The natural order compares names with a
 * collator for GlobalniData.locale. PODLE_DULEZITOSTI puts entries with internal false ahead of
 * those with true, then orders by name.
 */
package cz.jalrivik.vascak.assessment.preference;

import cz.jalrivik.vascak.assessment.GlobalniData;

import java.text.Collator;
import java.util.Comparator;

public class ArrayFilesInternal implements Comparable<ArrayFilesInternal> {
	private String nazev;
	private boolean internal; //<- Zda je soubor v interni pameti (musi se kopirovat do externi!)
	private String odkaz;
	private boolean check; //<- Zda ma byt oznacen zaskrtavatkem
	private int res; //<- Soucasna ikona
	
	/**
	 * One collator is shared by all entries; it is built for the locale held when the class is
	 * loaded.
	 */
	private static final Collator COL = Collator.getInstance(GlobalniData.locale);

	public ArrayFilesInternal(String nzv, boolean intrn, String odk, Boolean chk, int rs) {
		// Name and link must be non-null, because the name goes straight to the collator in both
		// orderings.
		if (nzv == null || odk == null) throw new NullPointerException();
		
		nazev = nzv;
		internal = intrn;
		odkaz = odk;
		check = chk;
		res = rs;
		setNazev(nazev);
		setInternal(internal);
		setOdkaz(odkaz);
		setCheck(check);
		setRes(res);
	}
	
	public String getNazev() {return nazev;}
	public boolean getInternal() {return internal;}
	public String getOdkaz() {return odkaz;}
	public boolean getCheck() {return check;}
	public int getRes() {return res;}
	public void setNazev(String nzv) {this.nazev = nzv;}
	public void setInternal(boolean rs) {this.internal = rs;}
	public void setOdkaz(String cst) {this.odkaz = cst;}
	public void setCheck(boolean chk) {this.check = chk;}
	public void setRes(int rs) {this.res = rs;}

	public int compareTo(ArrayFilesInternal arf) {
		return COL.compare(nazev, arf.nazev);
	}
	
	public static final Comparator<ArrayFilesInternal> PODLE_DULEZITOSTI =
		new Comparator<ArrayFilesInternal>() {
			public int compare(ArrayFilesInternal arf1, ArrayFilesInternal arf2){
				// External entries map to 0 and internal ones to 1, so external sort first. For
				// example, external "b" comes before internal "a", and the name only decides the
				// order between two entries of the same kind.
				int int1= arf1.internal ? 1 : 0;
				int int2= arf2.internal ? 1 : 0;
				int tmpP=int1-int2;
				int tmpK = COL.compare(arf1.nazev,arf2.nazev);
				if (tmpP!=0) return tmpP;
				else return tmpK;
			}
	};
}
