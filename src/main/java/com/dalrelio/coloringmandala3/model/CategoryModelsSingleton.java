/*
 * Loads the category catalogue once from an XML asset and keeps the resulting list for the whole
 * process. The parse uses a SAX handler and runs on a background thread. The first getInstance
 * call builds the instance and starts the parse, and its callback, if one is given, is told on the
 * main thread when parsing ends. Later calls return the same instance and ignore their callback.
 * getmCategoryModels returns null until the background parse has stored its result.
 */
package com.dalrelio.coloringmandala3.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrelio.coloringmandala3.R;
import com.dalrelio.coloringmandala3.util.XMLParser;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CategoryModelsSingleton {
    public interface CategorySingletonCallback {
        void parseEnd();
    }

    private static CategoryModelsSingleton categoryModelsSingleton;
    private ArrayList<CategoryModel> mCategoryModels;

    public static CategoryModelsSingleton getInstance(Context context, CategorySingletonCallback categorySingletonCallback) {
        if (categoryModelsSingleton == null) {
            categoryModelsSingleton = new CategoryModelsSingleton(context, categorySingletonCallback);
        }
        return categoryModelsSingleton;
    }

    private CategoryModelsSingleton(Context context, CategorySingletonCallback categorySingletonCallback) {
        XmlParserAsync parserAsync = new XmlParserAsync(context, categorySingletonCallback);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks rather than
        // waiting in the default serial queue.
        parserAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void initCategoryArray(Context context) {
        mCategoryModels =  parseXML(context);
    }

    public ArrayList<CategoryModel> getmCategoryModels() {
        return mCategoryModels;
    }

    /**
     * Opens the asset whose path comes from the dataLocation string resource, feeds it to
     * XMLParser and returns that handler's category list. If opening or parsing throws, out stays
     * null, so the stored list is null.
     */
    private ArrayList<CategoryModel> parseXML(Context context) {
        ArrayList<CategoryModel> out = null;
        try {
            Log.i("tutorial", "parseXML");
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(context.getResources().getString(R.string.dataLocation));
            SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
            SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
            XMLReader myXMLReader = mySAXParser.getXMLReader();
            XMLParser myXMLHandler = new XMLParser();
            myXMLReader.setContentHandler(myXMLHandler);
            InputSource inputSource = new InputSource(inputStream);
            myXMLReader.parse(inputSource);
            out = myXMLHandler.getCategoryList();
            inputStream.close();
        }catch (Exception e){
            e.getStackTrace();
        }
        return out;
    }



    class XmlParserAsync extends AsyncTask<Void, Void, Void> {
        private Context context;
        private CategorySingletonCallback categorySingletonCallback;

        XmlParserAsync(Context context, CategorySingletonCallback categorySingletonCallback) {
            this.context = context;
            this.categorySingletonCallback = categorySingletonCallback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and assigns mCategoryModels before onPostExecute fires, so
            // the callback sees the finished list.
            initCategoryArray(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (categorySingletonCallback != null) {
                categorySingletonCallback.parseEnd();
            }
        }
    }
}
