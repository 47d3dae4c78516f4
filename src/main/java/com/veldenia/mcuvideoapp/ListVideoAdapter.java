/*
 * Adapts a list of McuVideo to ListView rows and loads each row's thumbnail from the web through
 * Universal Image Loader, with a placeholder chosen by category. The constructor keeps a copy of
 * every video, and filter rebuilds the displayed list from that copy before notifying the view.
 * The displayed list is the very list the caller passed in, so filtering also changes the caller's
 * list.
 */
package com.veldenia.mcuvideoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListVideoAdapter extends BaseAdapter {

	protected List<McuVideo> listVideo;

	LayoutInflater inflater;
	Context context;
	private ArrayList<McuVideo> arrayList;
	private String vdo_cat;

	public ListVideoAdapter(Context context, List<McuVideo> listVideo,
			String cat) {
		this.listVideo = listVideo;
		inflater = LayoutInflater.from(context);
		this.context = context;
		arrayList = new ArrayList<McuVideo>();
		// arrayList is the unfiltered master copy; listVideo is cleared and refilled by filter.
		arrayList.addAll(listVideo);
		this.vdo_cat = cat;
		DisplayImageOptions defaultOptions = null;
		// Only "whc" and "mcu" get placeholder options; any other category leaves defaultOptions
		// null.
		if (vdo_cat.equals("whc")) {
			defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).showImageOnLoading(R.drawable.whc_small_logo)
					.showImageForEmptyUri(R.drawable.whc_small_logo)
					.showImageOnFail(R.drawable.whc_small_logo)
					.imageScaleType(ImageScaleType.NONE)
					.build();

		} else if (vdo_cat.equals("mcu")) {
			defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.showImageOnLoading(R.drawable.new_mcu_logo)
					.showImageForEmptyUri(R.drawable.new_mcu_logo)
					.showImageOnFail(R.drawable.new_mcu_logo)
					.imageScaleType(ImageScaleType.NONE)
					.build();
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				McuVideoApp.getContext()).defaultDisplayImageOptions(
				defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public int getCount() {
		return listVideo.size();
	}

	@Override
	public Object getItem(int position) {
		return listVideo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, android.view.View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
		// when no old row is given.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_list_item, parent,
					false);
			holder.vtitle = (TextView) convertView
					.findViewById(R.id.txt_video_title);
			holder.vduration = (TextView) convertView
					.findViewById(R.id.txt_video_duration);
			holder.vdescription = (TextView) convertView
					.findViewById(R.id.txt_video_description);
			holder.imgvid = (ImageView) convertView
					.findViewById(R.id.img_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final McuVideo vid = listVideo.get(position);
		holder.vtitle.setText(vid.getTitle());
		holder.vdescription.setText(vid.getDescription());
		holder.vduration.setText(vid.getDuration());
		try {
			// The thumbnail address is base_web_url + "/thumbnails/" + vid + ".jpg"; if building
			// it fails, an error toast is shown and no image request is made for that row.
			URL url = new URL(
					context.getResources().getString(R.string.base_web_url)
							+ "/thumbnails/" + vid.getVid() + ".jpg");
			ImageLoader.getInstance().displayImage(url.toString(),
					holder.imgvid);

		} catch (Exception ex) {
			MyToast.makeToast(context, ex.toString(), MyToast.ERROR, MyToast.DURATION_LONG).show();
		}

		return convertView;
	}

	public void filter(String charText) {
		// Matching is a case-insensitive substring test on the title in the default locale, so
		// "iron" matches "Iron Man 3"; an empty string restores every video.
		charText = charText.toLowerCase(Locale.getDefault());
		listVideo.clear();
		if (charText.length() == 0) {
			listVideo.addAll(arrayList);
		} else {
			for (McuVideo video : arrayList) {
				if (video.getTitle().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					listVideo.add(video);
				}
			}
		}
		notifyDataSetChanged();
	}

}
