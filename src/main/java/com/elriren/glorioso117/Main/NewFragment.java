/*
 * Shows one news item from GlobalVars.g_listAllNews, chosen by the "New_Selected" argument: title,
 * subtitle, body and up to two photos with captions. For each photo slot, onCreateView either
 * shows a bitmap cached in this fragment or starts a DownloadBitmapTask tagged with the slot
 * index. The task reports back through responseDownloadBitmap, which stores the bitmap in the
 * cache and posts it to that slot's image view. The cache outlives each view, so a view rebuilt
 * for the same fragment instance shows its photos without downloading them again.
 */
package com.elriren.glorioso117.Main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.DownloadInfo.DownloadBitmapTask;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.IResponseDownloadBitmap;
import com.elriren.glorioso117.R;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends Fragment implements IResponseDownloadBitmap
{
    private TextView txtviewTitle = null;
    private DocumentView txtviewSubtitle = null;
    private DocumentView txtviewContent = null;
    private Bundle m_arguments = null;
    private int m_counter_photos = 0;
    /**
     * Indexed by photo slot; a missing view is still added as null, so positions line up with slot
     * numbers.
     */
    private List<ImageView> m_listImages = new ArrayList<ImageView>();
    /**
     * Bitmap cache by slot that outlives each view; a null entry means the photo has not arrived.
     */
    private List<Bitmap> m_listBitmaps = new ArrayList<Bitmap>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing "New_Selected" key reads as 0, the first news item.
        m_arguments = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.new_fragment, container, false);
        // One image view per photo slot, of this view only: a late photo goes to the view on screen.
        m_listImages.clear();
        txtviewTitle = (TextView)rootView.findViewById(R.id.newTitle);
        txtviewSubtitle = (DocumentView)rootView.findViewById(R.id.newSubtitle);
        txtviewContent = (DocumentView)rootView.findViewById(R.id.newContent);

        int index = m_arguments.getInt("New_Selected");

        ItemMainListView iNew = GlobalVars.g_listAllNews.get(index);
        if(iNew != null)
        {
            txtviewTitle.setText(iNew.getTitle());
            txtviewSubtitle.setText(iNew.getSubTitle());
            txtviewContent.setText(iNew.getContent());
        }

        // At most two photos are shown: with three, both slots fill and the third is ignored.
        int nPhotos = iNew.getNumberPhotos();
        if(nPhotos > 0)
        {
            String strUrlDownload = GlobalVars.g_strUrlForDownloadNewsResources + iNew.getPhotoUrl(0);
            ImageView imgView = (ImageView)rootView.findViewById(R.id.image1);
            m_listImages.add(imgView);
            if(imgView != null)
            {
                // Adds a null slot only on the first build; later builds find it already there.
                if(m_listBitmaps.size() <= m_counter_photos)
                {
                    m_listBitmaps.add(null);
                }
                if(m_listBitmaps.get(m_counter_photos) != null)
                {
                    imgView.setImageBitmap(m_listBitmaps.get(m_counter_photos));
                }
                else
                {
                    // The slot index travels with the task and returns as resourceIndex, so the
                    // photo reaches its own view.
                    new DownloadBitmapTask(this, m_counter_photos).execute(strUrlDownload);
                }
            }
            m_counter_photos++;

            TextView txtCaption = (TextView)rootView.findViewById(R.id.caption1);
            if(txtCaption != null)
            {
                txtCaption.setText(iNew.getPhotoCaption(0));
            }
         }

        if(nPhotos > 1)
        {
            String strUrlDownload = GlobalVars.g_strUrlForDownloadNewsResources + iNew.getPhotoUrl(1);
            ImageView imgView = (ImageView)rootView.findViewById(R.id.image2);
            m_listImages.add(imgView);
            if(imgView != null)
            {
                if(m_listBitmaps.size() <= m_counter_photos)
                {
                    m_listBitmaps.add(null);
                }
                if(m_listBitmaps.get(m_counter_photos) != null)
                {
                    imgView.setImageBitmap(m_listBitmaps.get(m_counter_photos));
                }
                else
                {
                    new DownloadBitmapTask(this, m_counter_photos).execute(strUrlDownload);
                }

            }
            m_counter_photos++;

            TextView txtCaption = (TextView)rootView.findViewById(R.id.caption2);
            if(txtCaption != null)
            {
                txtCaption.setText(iNew.getPhotoCaption(1));
            }
        }
        // Reset so the next build starts at slot 0 and reuses the cache; one photo moves the
        // counter from 0 to 1, then back to 0.
        m_counter_photos = 0;

        return rootView;
    }

    public void responseDownloadBitmap(int status, int resourceIndex, Bitmap bitmap)
    {
        // Only status 0 is used; otherwise the slot stays null in the cache and the next view
        // build downloads it again.
        if(status == 0)
        {
            if(bitmap != null)
            {
                if(resourceIndex < m_listBitmaps.size())
                {
                    m_listBitmaps.set(resourceIndex, bitmap);
                }

                // Reads the view of the latest build, since onCreateView clears and refills this
                // list.
                ImageView imgView = m_listImages.get(resourceIndex);
                setImageOnUI(imgView, bitmap);
            }
        }
    }

    /**
     * Posts the change to the UI thread, the only thread allowed to touch views, through the view
     * itself: the photo may arrive after the reader has left the page and this fragment its activity.
     */
    public void setImageOnUI(final ImageView imgView, final Bitmap bmpToImgView)
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                imgView.setImageBitmap(bmpToImgView);
            }
        };
        imgView.post(r);
    }
}
