package com.pritador.wifipcmouse;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListViewAdapter extends ArrayAdapter<Item1> {
 
 Context context;
 int layoutResourceId;
 ArrayList<Item1> data = new ArrayList<Item1>();
 
 int rowHeight;

 public CustomListViewAdapter(Context context, int layoutResourceId,
		 ArrayList<Item1> data, int space) {
  super(context, layoutResourceId, data);
  this.layoutResourceId = layoutResourceId;
  this.context = context;
  
  this.data = data;
  
  this.rowHeight = space;
 }
 
 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
  View row = convertView;
  RecordHolder holder = null;
  
  if (row == null) {
   LayoutInflater inflater = ((Activity) context).getLayoutInflater();
   row = inflater.inflate(layoutResourceId, parent, false);
   
   row.setMinimumHeight(rowHeight/5);
   
   holder = new RecordHolder();
   
   if(layoutResourceId == R.layout.row_grid){
	   holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
	   holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
   }
   else{
	   holder.txtTitle = (TextView) row.findViewById(R.id.listtitle);
	   holder.imageItem = (ImageView) row.findViewById(R.id.listicon);
	   holder.listdesc = (TextView) row.findViewById(R.id.listdesc);
   }
   row.setTag(holder);
  } else {
   holder = (RecordHolder) row.getTag();
  }

  Item1 item = data.get(position);
  
  if(layoutResourceId == R.layout.row_grid){
	  holder.txtTitle.setText(item.getTitle());
	  holder.imageItem.setImageBitmap(item.getImage());
   }
  else{
	  holder.txtTitle.setText(item.getTitle());
	  holder.imageItem.setImageBitmap(item.getImage());
	  holder.listdesc.setText(item.getDesc());
  }
  
  return row;
 }
 
 static class RecordHolder {
  TextView txtTitle;
  TextView listdesc;
  ImageView imageItem;
 }
}
