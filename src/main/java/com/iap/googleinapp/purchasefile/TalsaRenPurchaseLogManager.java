/*
 * Records each purchase in a per-day file under the app's files directory in lemon_docs/pay_log,
 * then uploads the file on a background thread. The singleton from getInsatnce holds no state, and
 * file naming, record text, saving, reading back and uploading are all delegated to
 * TalsaRen.Log_instace. A file counts as today's when its name equals createFileName(ctx). A file
 * is stale when the part of its name before the first underscore differs from checkTodayDate().
 * Any exception in the process goes to TalsaRenExceptionUtil, and nothing is reported back to the
 * caller.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.File;

public class TalsaRenPurchaseLogManager {

    public static TalsaRenPurchaseLogManager insatanceManage=null;
    /**
     * The context is ignored; each method takes its own context.
     */
    public TalsaRenPurchaseLogManager(Context ctx){

    }

    /**
     * synchronized, so concurrent first calls still create only one instance; ctx matters only on
     * that first call.
     */
    public static synchronized TalsaRenPurchaseLogManager getInsatnce(Context ctx){
        if(insatanceManage==null){
            insatanceManage = new TalsaRenPurchaseLogManager(ctx);


        }
        return insatanceManage;
    }

    private static final String TAG = "TalsaRenPurchaseLogManager";





    public void TalsaRenPurchaseLogManage(final Context ctx, final String pay_ext, final String pay_amount, final String pay_currency, final String server_id,
                                                final String item, final String package_name, final String orderId, final String token)
    {

        try{

            TalsaRenLogUtil.i(TAG,""+ctx.getFilesDir());

            String fileDirPath = ctx.getFilesDir() + "/lemon_docs/pay_log";
            final File  fileDir = new File(fileDirPath);
            if(!fileDir.exists()){
                // The result of mkdirs is not checked. If the folder still does not exist,
                // listFiles below returns null, and reading its length throws into the outer
                // catch.
                fileDir.mkdirs();
                TalsaRenLogUtil.i(TAG,"1:"+fileDir.getAbsolutePath());
            }
            else
            {
                TalsaRenLogUtil.i(TAG,"2:"+fileDir.getAbsolutePath());
            }


            // This listing is taken once, before any file is deleted or created, and both loops
            // below work from it.
            File[] mFiles = fileDir.listFiles();
            TalsaRenLogUtil.i(TAG,"----------");
            // Empty folder: create today's file, save the record, log it read back, and upload.
            if(mFiles.length==0){

                TalsaRenLogUtil.i(TAG,  "all files is null");


                String filePath = ctx.getFilesDir() + "/lemon_docs/pay_log";

                final File file = new File(filePath,TalsaRen.Log_instace.createFileName(ctx).toString());
                String str = TalsaRen.Log_instace.readStrFromGooglePlayConsume(ctx,pay_ext,pay_amount,pay_currency,server_id,item,package_name,orderId,token);
                boolean flag = TalsaRen.Log_instace.saveToFile(ctx,str, file);
                TalsaRenLogUtil.i(TAG,"保存内容到文件："+flag);
                if(flag)
                {
                    TalsaRenLogUtil.i(TAG,"读取："+TalsaRen.Log_instace.getInfoFromFile(ctx, file));
                }

                // The upload runs on its own thread so the caller does not wait on sendFile; file
                // is final so the thread can capture it.
                new Thread(){
                    @Override
                    public void run() {
                        TalsaRen.Log_instace.sendFile(ctx,file);
                    }
                }.start();

            }
            else if(mFiles.length>0)//文件夹文件个数不为0
            {
                TalsaRenLogUtil.i(TAG, "all files is not null");

                TalsaRenLogUtil.i("TalsaRenPurchaseLogManager","all files length:"+mFiles.length);
                for(int it=0;it<mFiles.length;it++)
                {
                    TalsaRenLogUtil.i(TAG,  "file begin list");
                    //遍历时，删除掉昨天的
                    File infile = mFiles[it];
                    TalsaRenLogUtil.i("TalsaRenPurchaseLogManager", infile.getName());


                    String fileName = infile.getName();
                    // The limit of 2 splits only at the first underscore; "A_B_C" gives "A" and
                    // "B_C". A name with no underscore gives one element, and reading index 1 then
                    // throws, which ends the whole method in the outer catch.
                    String[] arrSplitName = fileName.split("_", 2);
                    TalsaRenLogUtil.i("TalsaRenPurchaseLogManager",arrSplitName[0]);
                    TalsaRenLogUtil.i("TalsaRenPurchaseLogManager",arrSplitName[1]);
                    if(!arrSplitName[0].equals(TalsaRen.Log_instace.checkTodayDate()))
                    {

                        // The record is written to a new today's file only when the stale file was
                        // actually deleted; a failed delete skips writing for that file.
                        if(infile.delete())
                        {
                            TalsaRenLogUtil.i(TAG,  "由于"+infile+"是昨天的文件，删除成功");
                            String filePath = ctx.getFilesDir() + "/lemon_docs/pay_log";
                            final File file = new File(filePath,TalsaRen.Log_instace.createFileName(ctx).toString());
                            String str = TalsaRen.Log_instace.readStrFromGooglePlayConsume(ctx,pay_ext,pay_amount,pay_currency,server_id,item,package_name,orderId,token);

                            TalsaRenLogUtil.i(TAG,"需要写入的信息："+str);
                            boolean flag = TalsaRen.Log_instace.saveToFile(ctx,str, file);
                            TalsaRenLogUtil.i(TAG,"保存内容到文件："+flag);
                            if(flag)
                            {
                                TalsaRenLogUtil.i(TAG,"读取："+TalsaRen.Log_instace.getInfoFromFile(ctx, file));
                            }
                            new Thread(){
                                @Override
                                public void run() {
                                    TalsaRen.Log_instace.sendFile(ctx,file);
                                }
                            }.start();

                        }

                    }


                    TalsaRenLogUtil.i("TalsaRenPurchaseLogManager","今天的文件格式："+TalsaRen.Log_instace.createFileName(ctx).toString());
                    TalsaRenLogUtil.i("TalsaRenPurchaseLogManager","文件夹中的文件格式："+infile.getName());
                    // A file already named for today gets the record saved into it directly and is
                    // uploaded.
                    if(TalsaRen.Log_instace.createFileName(ctx).toString().equals(infile.getName())){

                        TalsaRenLogUtil.i(TAG,  "文件夹中有今天的文件");

                        String str = TalsaRen.Log_instace.readStrFromGooglePlayConsume(ctx,pay_ext,pay_amount,pay_currency,server_id,item,package_name,orderId,token);

                        TalsaRenLogUtil.i(TAG,"需要写入的信息："+str);
                        boolean flag = TalsaRen.Log_instace.saveToFile(ctx,str, infile);
                        TalsaRenLogUtil.i(TAG,"保存内容到文件："+flag);
                        if(flag)
                        {
                            TalsaRenLogUtil.i(TAG,"读取："+TalsaRen.Log_instace.getInfoFromFile(ctx, infile));

                        }

                        new Thread(){
                            @Override
                            public void run() {
                                TalsaRen.Log_instace.sendFile(ctx,infile);
                            }
                        }.start();



                    }


                }
                // For each listed name that differs from today's name, the record is saved to
                // today's file again and uploaded. For example, with one file from an earlier day,
                // the first loop deletes it and saves and uploads once, and this loop saves and
                // uploads a second time.
                for(int it=0;it<mFiles.length;it++)
                {
                    TalsaRenLogUtil.i(TAG,  "file begin list");

                    String fileName = mFiles[it].getName();
                    if(!fileName.equals(TalsaRen.Log_instace.createFileName(ctx).toString())){
                        TalsaRenLogUtil.i(TAG,  "文件夹中没有今天的文件");

                        String filePath = ctx.getFilesDir() + "/lemon_docs/pay_log";
                        final File file = new File(filePath,TalsaRen.Log_instace.createFileName(ctx).toString());
                        String str = TalsaRen.Log_instace.readStrFromGooglePlayConsume(ctx,pay_ext,pay_amount,pay_currency,server_id,item,package_name,orderId,token);
                        boolean flag = TalsaRen.Log_instace.saveToFile(ctx,str, file);
                        TalsaRenLogUtil.i(TAG,"保存内容到文件："+flag);
                        if(flag)
                        {
                            TalsaRenLogUtil.i(TAG,"读取："+TalsaRen.Log_instace.getInfoFromFile(ctx, file));
                        }

                        new Thread(){
                            @Override
                            public void run() {
                                TalsaRen.Log_instace.sendFile(ctx,file);
                            }
                        }.start();


                    }


                }

            }

        }catch (Exception e)
        {
            // Exceptions from any step, including a missing split part or a null listing, stop
            // processing here and are only handed to the handler.
            TalsaRenExceptionUtil.handle(e);
        }

    }

}
