/*
 * Runs a GET through InternetHelper.requestDataByGet on an AsyncTask worker thread and passes the
 * text to m_ReturnShuJu on the main thread. A null or empty result arrives as "". The listener is
 * read only when the result arrives, so it can be set after get is called. enc cancels a running
 * task; a cancelled AsyncTask does not call onPostExecute, so no callback follows.
 */
package com.example.administrator.bangya.utils;

import android.os.AsyncTask;

/**
 * 异步get请求，结果通过ReturnShuJu回调
 */

public class Workget {
    private ReturnShuJu m_ReturnShuJu;
    /**
     * Holds only the latest task, so after several get calls enc can cancel only the last one.
     */
    private AsyncTask asyncTask;

    public ReturnShuJu getM_ReturnShuJu(){
        return m_ReturnShuJu;
    }
    public void setM_ReturnShuJu(ReturnShuJu returnShuJu){
        m_ReturnShuJu=returnShuJu;
    }

    public void get(final String url){
        // The url comes from the enclosing parameter; execute() passes no arguments, so strings
        // stays empty.
        asyncTask=new AsyncTask<String,Void,String>(){
            @Override
            protected String doInBackground(String... strings) {
                String a= InternetHelper.requestDataByGet(url);
                return a;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(s!=null&&!s.equals("")){
                    if(m_ReturnShuJu!=null){
                        m_ReturnShuJu.shuju(s);
                    }
                }else{
                    if(m_ReturnShuJu!=null){
                        m_ReturnShuJu.shuju("");
                    }
                }
            }
        }.execute();
    }


    public interface ReturnShuJu{
        public void shuju(String s);
    }
    public void enc(){
        // Only a RUNNING task is cancelled; one still PENDING or FINISHED is left as is.
        // cancel(true) also interrupts the worker thread.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(true);
        }
    }
}
