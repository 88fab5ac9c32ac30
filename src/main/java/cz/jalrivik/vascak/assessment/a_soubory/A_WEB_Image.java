/*
 * Lets the user enter an image URL, previews the downloaded image, and saves it into the app's
 * private files directory, then returns the stored file name to the caller. When the URL field
 * changes focus, zobrazitImage downloads and decodes the image, proposes a file name and computes
 * POMER so that the longer side fits within RAMECEK pixels. The OK button runs saveImage, which
 * calls zobrazitImage first and goes on only if it succeeds, because POMER must come from that
 * download. saveImage then downloads again and writes either a scaled, re-encoded copy or the raw
 * bytes, renaming through novyNazev when the file already exists. It finishes with RESULT_OK, and
 * errors are shown through dejHlaseni as a dialog.
 */
package cz.jalrivik.vascak.assessment.a_soubory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalrivik.vascak.assessment.GlobalniData;
import cz.jalrivik.vascak.assessment.R;
import cz.jalrivik.vascak.assessment.preference.UtilityObrazky;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;


//================================================================================
public class A_WEB_Image extends Activity
 {
  /**
   * Reset to 1 on each decoded preview; it stays 1 when the image fits within RAMECEK, and
   * otherwise holds the factor below 1 that saveImage applies.
   */
  private float POMER=1;//1 = skutecna velikost, mensi hodnota = obrazek se pri ulozeni zmensi
  /**
   * Side of the target box in pixels: 48 times GlobalniData.SCALE_DENSITY, e.g. 96 when the scale
   * is 2. It is computed once, when the activity object is constructed.
   */
  private int RAMECEK=(int) (48f*GlobalniData.SCALE_DENSITY);
  private Context context;
  private TextView textViewINTERNET, textViewFILE;
  private EditText editTextFILE, editTextINTERNET;
  private ImageView imageView;
  private ImageButton button;
  private String CESTA;

//=======================================================================================================
  @Override public void onCreate(Bundle savedInstanceState)
   {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.r_web);
    // The trailing slash lets file names be appended directly, and the returned extra strips this
    // same prefix again.
    this.CESTA=this.getFilesDir().getPath()+"/";
    context=this;
    this.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    textViewINTERNET=(TextView) this.findViewById(R.id.TextViewINTERNET);
    textViewFILE=(TextView) this.findViewById(R.id.TextViewFile);
    editTextFILE=(EditText) this.findViewById(R.id.EditTextFile);
    editTextINTERNET=(EditText) this.findViewById(R.id.EditTextINTERNET);
    imageView = (ImageView) findViewById(R.id.ImageViewINTERNET);
    button=(ImageButton) this.findViewById(R.id.ImageButtonOK);
    textViewINTERNET.setText(this.getResources().getString(R.string.url));
    textViewFILE.setText(this.getResources().getString(R.string.filename));
    // The URL is prefilled with GlobalniData.OBRAZEK_POSLEDNI only when the field is empty at this
    // point.
    if (editTextINTERNET.getText().toString().compareTo("")==0) editTextINTERNET.setText(GlobalniData.OBRAZEK_POSLEDNI);
    button.setOnClickListener(new View.OnClickListener()
     {
      public void onClick(View view)
       {
        saveImage();
       }
     });
    // Fires both on gaining and on losing focus, so each focus change downloads the image again
    // and overwrites the proposed file name.
    editTextINTERNET.setOnFocusChangeListener(new View.OnFocusChangeListener()
     {
      public void onFocusChange(View view, boolean hasFocus)
       {
        zobrazitImage(true);
       }
     });
   }//onCreate

//---------------------------------------------------------------------------------------------------------
   private boolean zobrazitImage(boolean nazev)
   {
    // Returns true only when the download and decode throw nothing. An empty URL, one rejected by
    // UtilityObrazky.priponaObrazkuVse, or one with an empty last segment returns false without
    // any network access. nazev decides whether the file name field is overwritten.
    String soubor;
    soubor=editTextINTERNET.getText().toString();
    boolean uspech=false;
    if ((soubor.length()>0) && (UtilityObrazky.priponaObrazkuVse(soubor)) )
     {
      // Keeps the last path segment as the proposed name, e.g. …/a/cat.jpg gives cat.jpg.
      soubor=soubor.substring(soubor.lastIndexOf("/")+1);
      if (soubor.length()>0)
       {
        // A gif name is changed to .png and written into the file field even when nazev is false,
        // e.g. anim.gif becomes anim.png.
        if (UtilityObrazky.dejPriponuObrazku(soubor).compareTo("gif")==0)
                 {soubor=soubor.substring(0,soubor.lastIndexOf("."))+".png"; editTextFILE.setText(soubor);}
        if (nazev) editTextFILE.setText(soubor);//novy nazev
        String nazevInt=editTextINTERNET.getText().toString();
        try {
            URL aURL = new URL(nazevInt);
            HttpURLConnection connection = (HttpURLConnection) aURL.openConnection();
            InputStream in = connection.getInputStream ();
            BitmapFactory.Options options=  new BitmapFactory.Options();
            // A nonzero inDensity gives the decoded bitmap that density.
            options.inDensity=GlobalniData.DENSITY;
            Bitmap bm = BitmapFactory.decodeStream(in,null,options);
            // When decoding yields null, POMER keeps its earlier value, the view shows no image
            // and the method still returns true.
            if (bm!=null)
            {
             POMER=1;
             int sirka=bm.getWidth(); int vyska=bm.getHeight();
             // Shrinks the longer side to RAMECEK. With RAMECEK 96, a 400×200 image gives POMER
             // 96/400 = 0.24, while an 80×60 image keeps POMER 1.
             if ((sirka>RAMECEK)||(vyska>RAMECEK)) {if (sirka>vyska) POMER=(float)RAMECEK/(float)sirka;else POMER=(float)RAMECEK/(float)vyska;}
            }
            imageView.setImageBitmap(bm);
            uspech=true;
        }
        catch(Exception e)
         {imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.i128_image_error));
          dejHlaseni(getResources().getString(R.string.problem_with_the_image) + e.toString());}
      }//if
     }//if
    return uspech;
   }//zobrazitImage

//---------------------------------------------------------------------------------------------------------
   private void saveImage()
    {if (zobrazitImage(false))
      {
       // Full path in private storage; the file field may have just been changed by zobrazitImage,
       // e.g. from gif to png.
       String SOUBOR=CESTA+editTextFILE.getText().toString();
       boolean uspech=false;
       try
        {
            URL url = new URL(editTextINTERNET.getText().toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // url.openStream opens its own connection, and this stream supplies the raw bytes for
            // the unscaled copy. The decoded bitmap comes from the other connection's stream.
            BufferedInputStream bis_url = new BufferedInputStream(url.openStream());
            InputStream in = connection.getInputStream ();
            BitmapFactory.Options options=  new BitmapFactory.Options();
            options.inDensity=GlobalniData.DENSITY;
            Bitmap bm = BitmapFactory.decodeStream(in,null,options);//obrazek z URL
            in.close();
            // POMER comes from the preview just made. Below 1, the bitmap is resampled with
            // filtering and re-encoded; otherwise the downloaded bytes are copied unchanged, which
            // keeps the original format and encoding.
            if (POMER<1)//musim interpolovat, udelat mensi
            {
              Matrix m=new Matrix();
              m.postScale(POMER,POMER);
              Bitmap bm2=Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(), m,true);
              String pripona=UtilityObrazky.dejPriponuObrazku(SOUBOR);
              // A png extension is written as PNG. Every other extension keeps its own suffix but
              // is encoded as JPEG at quality 90.
              if (pripona.compareTo("png")==0)
               {SOUBOR=SOUBOR.substring(0,SOUBOR.lastIndexOf("."))+".png";SOUBOR=novyNazev(SOUBOR);
                OutputStream os=new FileOutputStream(SOUBOR);
                boolean flag=bm2.compress(Bitmap.CompressFormat.PNG,100,os);
                os.close();
                if (flag) uspech=true;else dejHlaseni(getResources().getString(R.string.unknown_error_when_writing));
               }
              else//jpg
               {SOUBOR=SOUBOR.substring(0,SOUBOR.lastIndexOf(".")) + SOUBOR.substring(SOUBOR.lastIndexOf("."));SOUBOR=novyNazev(SOUBOR);
                OutputStream os=new FileOutputStream(SOUBOR);
                boolean flag=bm2.compress(Bitmap.CompressFormat.JPEG,90,os);
                os.close();
                if (flag) uspech=true;else dejHlaseni(getResources().getString(R.string.unknown_error_when_writing));
               }
            }//if POMER
            else {SOUBOR=novyNazev(SOUBOR);
                  BufferedOutputStream bos_fos=new BufferedOutputStream(new FileOutputStream(SOUBOR));//dam do souboru
                  int data;
                  while ((data=bis_url.read())!=-1) bos_fos.write(data);
                  bos_fos.close();
                 }//else
            bis_url.close();
            uspech=true;
       }//try
       catch(Exception e) {dejHlaseni(getResources().getString(R.string.problem_with_the_image) + e.toString());}
       if (uspech)
        {Intent intent = new Intent();
         // Returns only the name relative to CESTA, which may differ from the typed name after
         // novyNazev renamed it.
         intent.putExtra(A_Manager_Internal.KEY_WEB, SOUBOR.substring(CESTA.length()));
         setResult(Activity.RESULT_OK, intent);
         finish();
        }
      }//if
    }//saveImage

//---------------------------------------------------------------------------------------------------------
private String novyNazev(String soubor)//jestlize uz soubor existuje, udelam novy nazev
 {File file= new File(soubor);
  // An existing path is replaced by the name from UtilityObrazky.dejNovyNazev for CESTA; a path
  // that does not exist yet is returned unchanged.
  if (file.exists()) soubor=UtilityObrazky.dejNovyNazev(CESTA,soubor);
  return soubor;
 }//novyNazev

//---------------------------------------------------------------------------------------------------------
private void dejHlaseni(String hlaseni)
 {AlertDialog.Builder builder=new AlertDialog.Builder(context);
  builder.setMessage(hlaseni);
  builder.setIcon(this.getResources().getDrawable(R.drawable.i32_question));//icon
  builder.setTitle(this.getResources().getString(R.string.error));//title
  builder.setCancelable(true);
  builder.setPositiveButton(this.getResources().getString(R.string.yes),
   new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});
  AlertDialog alert=builder.create();
  alert.show();
 }//dejHlaseni


}//A_WEB_Image
