/*
 * Supplies list rows for a list of McuVideo items. Each row shows the video's title, description
 * and duration, plus a thumbnail taken from a stored image file or decoded from the video file in
 * the app directory on external storage. Rows are recycled through a holder kept in each view's
 * tag.
 */
package com.veldenia.mcuvideoapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class VideoFileAdapter extends BaseAdapter{

	protected List<McuVideo> listVideo;
	LayoutInflater inflater;
	String sdcard_path;
	Context context;
	
	public VideoFileAdapter(Context context, List<McuVideo> listVideo){
		this.listVideo = listVideo;
		inflater = LayoutInflater.from(context);
		this.context=context;
		sdcard_path=Environment.getExternalStorageDirectory()+File.separator+context.getResources().getString(R.string.sd_card_directory);
	}
		
	@Override
	public int getCount(){
		return listVideo.size();
	}

	@Override
	public Object getItem(int position) {
		return listVideo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final McuVideo vid = listVideo.get(position);
		try
		{
		try
		{
			// A new row is inflated and its four views are looked up once; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) 
			{
				holder = new ViewHolder();	
				convertView = inflater.inflate(R.layout.layout_list_item, parent, false);
				holder.vtitle = (TextView) convertView.findViewById(R.id.txt_video_title);
				holder.vduration = (TextView) convertView.findViewById(R.id.txt_video_duration);
				holder.vdescription = (TextView) convertView.findViewById(R.id.txt_video_description);
				holder.imgvid = (ImageView) convertView.findViewById(R.id.img_video);
				convertView.setTag(holder);	
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
	   	    String fname=sdcard_path+File.separator+vid.getVid()+context.getResources().getString(R.string.video_extension);
			
			// Title and duration are concatenated to an empty string, so a null value shows as the
			// text null.
			holder.vtitle.setText(""+vid.getTitle());
			holder.vdescription.setText(vid.getDescription());		
			holder.vduration.setText(""+vid.getDuration());
	   
	        String thumb_file=sdcard_path+File.separator+vid.getVid()+context.getResources().getString(R.string.video_thumb_extension);
	        File fThumb=new File(thumb_file);
	        // A stored thumbnail file is used when present. Otherwise a micro thumbnail is decoded
	        // from the video on every getView call, and a null result clears the image view.
	        if(fThumb.exists()){
	        	Uri uri = Uri.parse(thumb_file);
	            holder.imgvid.setImageURI(uri);	
	        }
	        else{
	        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(fname,Thumbnails.MICRO_KIND);
	        
            if(bmThumbnail!=null)
           	holder.imgvid.setImageBitmap(bmThumbnail);
            else
           	holder.imgvid.setImageDrawable(null);
	        }
			}
			catch(Exception e)
			{
	           // Errors while binding a row are shown as a toast, and the row is still returned,
	           // possibly only partly filled.
	           Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			} 
		}
		catch(Throwable t) {}
	     return convertView;
	}
	

	/**
	 * This nested holder is the one used here, not the package-level ViewHolder class.
	 */
	private class ViewHolder {
		TextView vtitle;
		TextView vduration;
		TextView vdescription;
		ImageView imgvid;
	}
}
