/*
 * SAX handler that builds a list of categories, each holding its pictures, from an XML document. A
 * tutorials element starts a new list, and a category element starts a new model that endElement
 * appends when the category closes. Each picture element adds a picture at once from its images
 * and new attributes and raises the app-wide image count by one. The text of name, number and
 * online elements is gathered by characters and applied to the current category when the element
 * closes.
 */
package com.dalrelio.coloringmandala3.util;

import com.dalrelio.coloringmandala3.MyApplication;
import com.dalrelio.coloringmandala3.model.CategoryModel;
import com.dalrelio.coloringmandala3.model.PictureModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {

    private ArrayList<CategoryModel> categoryModels;
    private CategoryModel categoryModel;

    private boolean currentElement = false;
    private String currentValue = "";

    public ArrayList<CategoryModel> getCategoryList() {
        return categoryModels;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        currentElement = true;
        switch (qName){
            case "tutorials":
                //nastavenie pola
                categoryModels = new ArrayList<>();
                break;

            case "category":
                //nastavenie objektu
                categoryModel = new CategoryModel();
                break;

            case "picture":
                PictureModel model = new PictureModel();
                // Integer.parseInt throws NumberFormatException when the images attribute is
                // absent or not a number, which stops the parse.
                model.setImgNumber(Integer.parseInt(attributes.getValue("images")));
                model.setNewT(Boolean.parseBoolean(attributes.getValue("new")));
                categoryModel.addpicture(model);
                MyApplication.setCountOfImg(MyApplication.getCountOfImg() + 1);
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        currentElement = false;

        switch (qName){
            case "category":
                //pridanie objektu do pola
                categoryModels.add(categoryModel);
                break;
            case "name":
                categoryModel.setNameOfCategory(currentValue.trim());
                break;

            case "number":
                categoryModel.setNumberOfCategory(Integer.valueOf(currentValue.trim()));
                break;

            case "online":
                categoryModel.setOnline(Boolean.parseBoolean(currentValue.trim()));
                break;
        }

        // Reset after every closing tag so that text split over several characters calls joins
        // into one value and does not carry into the next element.
        currentValue = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) {

        if(currentElement){
            currentValue += new String(ch, start, length);
        }
    }
}
