/*
 * Lets the user pick a date and time and returns it to the calling activity as a yyyy-MM-dd
 * HH:mm:ss string under Assessment.KEY_ZMENA_Date. onCreate reads the incoming string under the
 * same key and parses it, using the current moment when it is empty or unparsable. It loads the
 * result into the pickers and builds a title from the formatted date, the time and the day name.
 * The picker listeners rebuild that title on every change. A four-button grid saves the value,
 * jumps to now, deletes it (RESULT_OK with an empty string) or cancels.
 */
package cz.jalrivik.vascak.assessment.cas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import cz.jalrivik.vascak.assessment.Assessment;
import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.utility.UtilityText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

//==========================================================================================
public class A_DateTime extends Activity
 {
  private TextView textViewDate;
  private DatePicker datePicker1;
  private TimePicker timePicker1;
  private boolean am_pm=false;

//-------------------------------------------------------------------------------------------
      private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener()
            {public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth){nastavTitulekDate(year,monthOfYear,dayOfMonth);}};//dateChangedListener

//-------------------------------------------------------------------------------------------
      private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener()
            {public void onTimeChanged(TimePicker view, int hourOfDay, int minute){nastavTitulekTime(hourOfDay,minute);}};//timeChangedListener


//-------------------------------------------------------------------------------------------
  @Override public void onCreate(Bundle savedInstanceState)
   {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.s_datetime);
    SharedPreferences prefType=android.preference.PreferenceManager.getDefaultSharedPreferences(this);
    // The display_time value "1" selects the 12-hour clock; any other value, including the default
    // "0", keeps 24-hour display.
    if (prefType.getString("display_time",String.valueOf(0)).compareTo("1")==0) am_pm=true;
    this.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
    DisplayMetrics dm=new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Stores the screen size in pixels into static fields of GlobalniData as a side effect.
    GlobalniData.SIRKA_OBRAZOVKY=dm.widthPixels;
    GlobalniData.VYSKA_OBRAZOVKY=dm.heightPixels;
    datePicker1=(DatePicker)findViewById(R.id.datePicker1);
    timePicker1=(TimePicker)findViewById(R.id.timePicker1);
    if (am_pm) timePicker1.setIs24HourView(false); else timePicker1.setIs24HourView(true);
    textViewDate=(TextView) findViewById(R.id.textViewDate);
    Bundle extras=this.getIntent().getExtras();
    // The intent must carry this extra; a missing bundle or value throws NullPointerException on
    // this line.
    String datum=extras.getString(Assessment.KEY_ZMENA_Date).trim();
    Calendar cal=Calendar.getInstance();cal.setTimeZone(TimeZone.getDefault());
    DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM,GlobalniData.locale);
    Date datumcas=new Date();
    String datum_cas;
    // With an empty value the title uses the current moment, and only the hour picker is set here.
    if (datum.compareTo("")==0)//datum je prazdny
     {DateFormat df2;
      // KK shows hours 00–11 with a marker, so 14:05 appears as 02:05 PM, while HH shows 14:05.
      if (am_pm) df2=new SimpleDateFormat("KK:mm a");else df2=new SimpleDateFormat("HH:mm");
      datum_cas=new StringBuffer(df.format(datumcas.getTime())).append(" ").append(df2.format(datumcas)).append(" ")
                .append(GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK)-1]).toString();
      timePicker1.setCurrentHour(datumcas.getHours());
     }
    else {datum=datum.replace("T"," ");
          DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          try {datumcas=format.parse(datum);}
          catch (ParseException e) {datumcas=new Date();}
          // Date.getYear counts from 1900, so adding 1900 gives the calendar year. getMonth is
          // zero-based, just as Calendar expects.
          cal.set(datumcas.getYear()+1900,datumcas.getMonth(),datumcas.getDate());
          String den=GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK)-1];
          DateFormat df2;if (am_pm) df2=new SimpleDateFormat("KK:mm a");else df2=new SimpleDateFormat("HH:mm");
          datum_cas=new StringBuffer(df.format(datumcas)).append(" ").append(df2.format(datumcas)).append(" ").append(den).toString();
          timePicker1.setCurrentHour(datumcas.getHours());
          timePicker1.setCurrentMinute(datumcas.getMinutes());
         }
    textViewDate.setText(datum_cas);

    // init sets the date and registers the listener together. Both listeners are attached only
    // after the pickers are loaded, so the setCurrentHour and setCurrentMinute calls above do not
    // rebuild the title built before.
    datePicker1.init(datumcas.getYear()+1900,datumcas.getMonth(),datumcas.getDate(),dateChangedListener);
    timePicker1.setOnTimeChangedListener(timeChangedListener);

GridView gridview=(GridView) findViewById(R.id.gridview);
gridview.setAdapter(new TlacitkaTimeAdapter(this));
gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {switch (position)
          {case 0:tlacitkoSave(); break;
           case 1: tlacitkoClock(); break;
           case 2:tlacitkoDelete();break;
           case 3: tlacitkoUndo();break;
          }
        }//onItemClick
      });

   }//onCreate

//-------------------------------------------------------------------------------------------
 private void tlacitkoClock()
  {Calendar cal=Calendar.getInstance();cal.setTimeZone(TimeZone.getDefault());
   // Changing the picker values fires their listeners, so the title follows the current time.
   datePicker1.updateDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
   timePicker1.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
   timePicker1.setCurrentMinute(cal.get(Calendar.MINUTE));
  }//tlacitkoClock

//-------------------------------------------------------------------------------------------
 private void tlacitkoSave()
  {Intent intent = new Intent();
   // Seconds are always 00. The month gets +1 because the picker month is zero-based, and month,
   // day, hour and minute each pass through UtilityText.dva_znaky.
   String datum=new StringBuffer(String.valueOf(datePicker1.getYear())).append("-")
                                .append(UtilityText.dva_znaky(datePicker1.getMonth()+1)).append("-")
                                .append(UtilityText.dva_znaky(datePicker1.getDayOfMonth())).append(" ")
                                .append(UtilityText.dva_znaky(timePicker1.getCurrentHour().intValue())).append(":")
                                .append(UtilityText.dva_znaky(timePicker1.getCurrentMinute().intValue())).append(":")
                                .append("00").toString();
   intent.putExtra(Assessment.KEY_ZMENA_Date, datum);
   setResult(Activity.RESULT_OK, intent);
   finish();
  }//tlacitkoSave

//-------------------------------------------------------------------------------------------
 private void tlacitkoUndo()
  {Intent intent=new Intent();
   // Cancels without any date extra; delete, by contrast, returns RESULT_OK with an empty string.
   setResult(Activity.RESULT_CANCELED, intent);
   finish();
  }//tlacitkoUndo

//-------------------------------------------------------------------------------------------
 private void tlacitkoDelete()
  {Intent intent=new Intent();
   intent.putExtra(Assessment.KEY_ZMENA_Date,"");
   setResult(Activity.RESULT_OK, intent);
   finish();
  }//tlacitkoDelete

//-------------------------------------------------------------------------------------------
  private void nastavTitulekDate(int year,int monthOfYear, int dayOfMonth)
   {Calendar cal=Calendar.getInstance();cal.setTimeZone(TimeZone.getDefault());
    DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM,GlobalniData.locale);
    Date datumcas=new Date();
    // Combines the new date with the time still in the time picker, so the day name and the title
    // reflect both.
    cal.set(year,monthOfYear,dayOfMonth,timePicker1.getCurrentHour().intValue(),timePicker1.getCurrentMinute().intValue());
    String den=GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK)-1];
    datumcas=cal.getTime();
    DateFormat df2;if (am_pm) df2=new SimpleDateFormat("KK:mm a");else df2=new SimpleDateFormat("HH:mm");
    String datum_cas=new StringBuffer(df.format(datumcas)).append(" ").append(df2.format(datumcas)).append(" ").append(den).toString();
    textViewDate.setText(datum_cas);
   }//nastavTitulekDate

//-------------------------------------------------------------------------------------------
   private void nastavTitulekTime(int hourOfDay, int minute)
    {Calendar cal=Calendar.getInstance();cal.setTimeZone(TimeZone.getDefault());
     DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM,GlobalniData.locale);
     Date datumcas=new Date();
     // Mirror of nastavTitulekDate: the new time is combined with the date currently in the date
     // picker.
     cal.set(datePicker1.getYear(),datePicker1.getMonth(),datePicker1.getDayOfMonth(),hourOfDay,minute);
     String den=GlobalniData.nazvy_dnu[cal.get(Calendar.DAY_OF_WEEK)-1];
     datumcas=cal.getTime();
     DateFormat df2;if (am_pm) df2=new SimpleDateFormat("KK:mm a");else df2=new SimpleDateFormat("HH:mm");
     String datum_cas=new StringBuffer(df.format(datumcas)).append(" ").append(df2.format(datumcas)).append(" ").append(den).toString();
     textViewDate.setText(datum_cas);
    }//nastavTitulekTime

//-------------------------------------------------------------------------------------------


 }//A_DateTime
