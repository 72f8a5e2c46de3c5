/*
 * Shows one ad as a dialog sized to a given width and height, filled from the shared appcell for
 * ad number myadsno. onCreate sets the layout and window size, then calls scaleview, which binds
 * the views, fills in the title, logo, name, size and an HTML brief with a cover image, and sizes
 * every part in proportion. Each offset and size field is given against a 448×731 design size and
 * scaled as display × value / default. The action button opens a tracking URL in a viewer
 * activity, and the cancel button closes the dialog.
 */
package com.android.mmreader551;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class selfadsview extends Dialog {

    /**
     * Reference width and height that all the layout fields below are measured against; the
     * two-argument constructor also uses them as the real size, which makes every scale factor 1.
     */
    private static int defaultwidth=448;
    private static int defaultheight=731;
    /**
     * Index passed to each appcell getter (getid, getname, getsize, gettype, getbrief), so every
     * piece of shown data comes from the same ad.
     */
    int myadsno;

    private int titlelyttop=5;
    private int titlelytleft=5;
    private int titlelytheight=39;
    private int titlelytwidth=440;

    private int headlyttop=1;
    private int headlytleft=5;
    private int headlytheight=76;
    private int headlytwidth=440;

    private int headtxtlytleft=8;

    private int middlelyttop=10;
    private int middlelytleft=20;
    private int middlelytheight=521;
    private int middlelytwidth=410;

    private int bottomlyttop=1;
    private int bottomlytleft=5;
    private int bottomlytheight=72;
    private int bottomlytwidth=440;

    private int logoimgmargin=8;
    private int logoimgwidth=60;
    private int logoimgheight=60;


    private int cancelbtnleft=30;
    private int cancelbtntop=8;
    private int cancelbtnwidth=169;
    private int cancelbtnheight=64;

    private final int WC=WindowManager.LayoutParams.WRAP_CONTENT;

    LinearLayout titlelyt,headlyt,middlelyt,bottomlyt,headtxtlyt;
    TextView titletxt,brieftxt,nametxt,sizetxt;
    ImageView logoimg,downbtn,cancelbtn;

    private Context mycontext;

    int displaywidth,displayheight;
    int mylayout;

    private appcell appCell;

    /**
     * Loads the <img> sources in the brief HTML from local file paths; it returns null if the file
     * can't be opened or decoded.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String srcfile) {
            Bitmap bitmap=null;
            try (FileInputStream is = new FileInputStream(srcfile)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }  
            Drawable d=null;
            if (bitmap!=null){
                d = new BitmapDrawable(bitmap);
                // The image is 10 design units narrower than the middle area, with a fixed 320:480
                // aspect. At displaywidth 448 that gives 448×400/448 = 400 wide and 400×480/320 =
                // 600 high; integer division drops fractions. Without setBounds the span would
                // draw at zero size.
                int adswidth=displaywidth*(middlelytwidth-10)/defaultwidth;
                int adsheight=adswidth*480/320;
                d.setBounds(0, 0, adswidth,adsheight);
            }
            return d;
        }
    };


    public selfadsview(Context context, int width, int height,int adsno,int layout,int theme) {
        super(context,theme);
        appCell = appcell.getappcell();
        mycontext=context;
        mylayout=layout;
        displaywidth=width;
        displayheight=height;
        myadsno=adsno;
    }
    public selfadsview(Context context,int layout,int theme) {
        // Uses the design size as the real dialog size and always shows ad number 1.
        this(context,defaultwidth,defaultheight,1,layout,theme);
    }



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before scaleview runs, because scaleview looks up views by id;
        // the window attributes are set first so the dialog takes displaywidth×displayheight,
        // centred.
        this.setContentView(mylayout);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = displaywidth;                     // 设置宽度
        lp.height = displayheight;                   // 设置高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        scaleview();
    }

    public void scaleview(){

        titlelyt=findViewById(R.id.titlelyt);
        headlyt=findViewById(R.id.headlyt);
        middlelyt=findViewById(R.id.middlelyt);
        bottomlyt=findViewById(R.id.bottomlyt);

        titletxt=findViewById(R.id.titletxt);
        logoimg=findViewById(R.id.logoimg);

        headtxtlyt=findViewById(R.id.headtxtlyt);

        nametxt=findViewById(R.id.nametxt);
        sizetxt=findViewById(R.id.sizetxt);
        brieftxt=findViewById(R.id.brieftxt);

        downbtn=findViewById(R.id.downbtn);
        cancelbtn=findViewById(R.id.cancelbtn);

        //标题设定
        String titlestr = appCell.getadstitle();
        
         titletxt.setTextColor(Color.BLACK);
        titletxt.setText(titlestr);
        titletxt.setTextSize(18);

        //logo设定
        int selfadsid=appCell.getid(myadsno);
        // The logo and the cover are found by ad id in appCell's root directory. If the icon file
        // is missing or can't be read, the logo keeps whatever the layout gives it.
        String myfilename = "icon_" + selfadsid + ".png";
        String myfilename2=appCell.getRootDir()+File.separator+myfilename;
        if(appCell.fileIsExists(myfilename2)){
            try (FileInputStream fis = new FileInputStream(myfilename2)) {
                Bitmap bitmap  = BitmapFactory.decodeStream(fis);
                logoimg.setImageBitmap(bitmap);
            } catch (IOException e) {}
        }

        //名称设定
        String namestr = appCell.getname(myadsno);
        
        nametxt.setTextColor(Color.YELLOW);
        nametxt.setText(namestr);
        nametxt.setTextSize(16);

        //大小设定
        String sizestr = "大小："+appCell.size2str(appCell.getsize(myadsno));
        int adstype=appCell.gettype(myadsno);
        // Ad types 4 and 5 show no size line; the same type also picks the button image further
        // down.
        if (adstype==4 || adstype==5)
            sizestr="";

        sizetxt.setTextColor(Color.WHITE);
        sizetxt.setText(sizestr);
        sizetxt.setTextSize(15);

        //内容设定
        String mycoverfilename = "cover_" + selfadsid + ".jpg";
        String mycoverfilename2=appCell.getRootDir()+File.separator+mycoverfilename;
        
        String myhtmlstr=appCell.getbrief(myadsno); 
		// Html.fromHtml treats raw line breaks as spaces, so CRLF pairs become <br> to keep the
		// brief's lines. The cover image is appended after the text and is loaded through
		// imgGetter.
		myhtmlstr=myhtmlstr.replace("\r\n", "<br>");
        myhtmlstr=myhtmlstr+" <br><br>"+
                   "<img src='"+mycoverfilename2+  "' border=1>"+
                   "<br> <br><br>";
        brieftxt.setTextColor(Color.BLACK);

        brieftxt.setText(Html.fromHtml(myhtmlstr,imgGetter,null));
        brieftxt.setTextSize(18);
        brieftxt.postInvalidate();
        // The movement method lets the brief scroll inside its fixed-height middle area, and
        // turning off clicks and long clicks keeps touches from being taken as link or selection
        // actions.
        brieftxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        brieftxt.setClickable(false);
        brieftxt.setLongClickable(false);

        LinearLayout.LayoutParams params;
        int px,py,pw,ph;

        //标题位置设定
        px=(displaywidth*titlelytleft)/defaultwidth;
        py=(displayheight*titlelyttop)/defaultheight;
        pw=(displaywidth*titlelytwidth)/defaultwidth;
        ph=(displayheight*titlelytheight)/defaultheight;
        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(px,py,0,0);
        titlelyt.setLayoutParams(params);

        //头部位置设定
        px=(displaywidth*headlytleft)/defaultwidth;
        py=(displayheight*headlyttop)/defaultheight;
        pw=(displaywidth*headlytwidth)/defaultwidth;
        ph=(displayheight*headlytheight)/defaultheight;
        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(px,py,0,0);
        headlyt.setLayoutParams(params);

        //内容位置设定
        px=(displaywidth*middlelytleft)/defaultwidth;
        py=(displayheight*middlelyttop)/defaultheight;
        pw=(displaywidth*middlelytwidth)/defaultwidth;
        ph=(displayheight*middlelytheight)/defaultheight;
        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(px,py,0,0);
        middlelyt.setLayoutParams(params);

        //底部位置设定
        px=(displaywidth*bottomlytleft)/defaultwidth;
        py=(displayheight*bottomlyttop)/defaultheight;
        pw=(displaywidth*bottomlytwidth)/defaultwidth;
        ph=(displayheight*bottomlytheight)/defaultheight;
        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(px,py,0,0);
        bottomlyt.setLayoutParams(params);

        //文字位置设定
        px=(displaywidth*headtxtlytleft)/defaultwidth;
        // The text block under the header keeps its content size; only its left margin scales.
        params=new LinearLayout.LayoutParams(WC,WC);
        params.setMargins(px,0,0,0);
        headtxtlyt.setLayoutParams(params);


        //logo位置设定
        px=(displaywidth*logoimgmargin)/defaultwidth;
        pw=(displaywidth*logoimgwidth)/defaultwidth;
        ph=(displayheight*logoimgheight)/defaultheight;
        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(px,px,0,0);
        logoimg.setLayoutParams(params);

        //按钮位置设定
        py=(displayheight*cancelbtntop)/defaultheight;
        pw=(displaywidth*cancelbtnwidth)/defaultwidth;
        ph=(displayheight*cancelbtnheight)/defaultheight;

        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(0,py+2,0,0);

        // Type 3 shows down, 4 shows buy and 5 shows view; any other type keeps the layout's own
        // image.
        if (adstype==3)
            downbtn.setImageResource(R.drawable.down);
        else if (adstype==4)
            downbtn.setImageResource(R.drawable.buy);
        else if (adstype==5)
            downbtn.setImageResource(R.drawable.view);

        downbtn.setLayoutParams(params);


        downbtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Values are read when the button is tapped, not when the dialog is built. Phone
                // number, IMEI and IMSI are URI-encoded; the ids, sizes and session are joined as
                // they are.
                int selfadsid=appCell.getid(myadsno);
                String ReturnURL ="";
                
                int myid=appCell.getmyid();                    
                String PhoneImsi =appCell.getimsi();
                String PhoneImei =appCell.getimei();
                String PhoneTel  =appCell.getitel();
                int screenwidth   =appCell.getdisplayWidth();
                int screenheight   =appCell.getdisplayHeight();

                String session=appCell.getsession();

                ReturnURL = "http://ads.example/phoneadsclick3.php?os=1"+
                    "&vs=37"+ 
                    "&xmlid="+myid+
                    "&adsid="+selfadsid+
                    "&tel="+Uri.encode(PhoneTel)+ 
                    "&imei="+Uri.encode(PhoneImei)+ 
                    "&imsi="+Uri.encode(PhoneImsi)+"&width="
                    + screenwidth+"&height="+screenheight+"&session="+session;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ReturnURL));
                
                // Opening the URL hands it to whatever activity handles ACTION_VIEW for it; the
                // dialog stays open.
                mycontext.startActivity(intent);        

            }
        });

        //按钮位置设定
        px=(displaywidth*cancelbtnleft)/defaultwidth;
        py=(displayheight*cancelbtntop)/defaultheight;
        pw=(displaywidth*cancelbtnwidth)/defaultwidth;
        ph=(displayheight*cancelbtnheight)/defaultheight;
        params=new LinearLayout.LayoutParams(pw,ph);
        params.setMargins(px,py+2,0,0);
        cancelbtn.setLayoutParams(params);
        cancelbtn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // cancel() closes the dialog through Dialog's cancel path, so any cancel listener
                // set by the caller is called.
                cancel();

            }
        });        


    }
}
