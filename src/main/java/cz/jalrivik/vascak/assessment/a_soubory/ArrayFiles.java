/*
 * Holds one table entry (a name, a positive integer adresar and a link string) and orders entries
 * by comparing names with the Collator for GlobalniData.locale. PODLE_DULEZITOSTI sorts by adresar
 * ascending first and uses the name only when adresar values are equal. The natural order compares
 * names alone.
 */
package cz.jalrivik.vascak.assessment.a_soubory;

import cz.jalrivik.vascak.assessment.GlobalniData;

import java.text.Collator;
import java.util.Comparator;

/**  Prvek zobrazeni tabulky */

public class ArrayFiles implements Comparable <ArrayFiles>
 {
  private static final Collator COL=Collator.getInstance(GlobalniData.locale);
  public static final Comparator<ArrayFiles> PODLE_DULEZITOSTI=new Comparator<ArrayFiles>()
    {public int compare(ArrayFiles arf1, ArrayFiles arf2)
      {int tmpP=arf1.adresar-arf2.adresar;
       int tmpK=COL.compare(arf1.nazev,arf2.nazev);
       if (tmpP!=0) tmpK=tmpP;
       return tmpK;
      }//Comparator
    };//comparator
  private String nazev=null;
  private int adresar;
  private String odkaz;

   public ArrayFiles(String nazev,int adresar, String odkaz)
    {
		  // A null name or link, or adresar 0, throws NullPointerException. A negative adresar
		  // passes this check but is rejected by setAdresar below with IllegalArgumentException.
		  if ((nazev==null)||(adresar==0)||(odkaz==null)) throw new NullPointerException();
          this.nazev=nazev;
          this.adresar=adresar;
          this.odkaz=odkaz;
		  setNazev(nazev);setAdresar(adresar);setOdkaz(odkaz);
    }//ArrayFiles

  public String getNazev() {return nazev;}
  public int getAdresar() {return adresar;}
  public String getOdkaz() {return odkaz;}

  public void setNazev(String nazev) {this.nazev=nazev;}
  public void setAdresar(int adresar) {if (adresar<=0) throw new IllegalArgumentException("adresar="+adresar);else this.adresar=adresar;}
  public void setOdkaz(String odkaz) {this.odkaz=odkaz;}

  public int compareTo(ArrayFiles arf) {return COL.compare(nazev,arf.nazev);}

 }//ArrayFiles
