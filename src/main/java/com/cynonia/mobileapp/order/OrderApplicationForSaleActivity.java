/*
 * Builds the after-sale request screen for an order received as the intent extra "item". It shows
 * the order number and goods, limits the description to 200 characters, and lets the user attach
 * up to two photos. The add button opens PhotoSelectionMenuDialog, whose choice comes back as an
 * EventBus event that launches the camera or the gallery. onActivityResult compresses the image
 * into a new JPEG and records it in fileMap, and loadUploadImage redraws the two image slots from
 * that map. Long-press and delete handlers remove entries and their files, and onDestroy deletes
 * every file still listed.
 */
package com.cynonia.mobileapp.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.adapter.ApplicationAdapter;
import com.cynonia.mobileapp.util.dataobject.SasaOrderObj;
import com.cynonia.mobileapp.util.dialog.PhotoSelectionMenuDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.file.FileUtils;
import com.cynonia.mobileapp.util.storage.MyApp;
import com.cynonia.mobileapp.util.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.bither.util.NativeUtil;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderApplicationForSaleActivity extends SurveyFinalActivity {

    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.order_no_txt)
    TextView order_no_txt;

    @ViewInject(id = R.id.goods_listview)
    NoScrollListView goods_listview;

    @ViewInject(id = R.id.seach_type_txt)
    EditText seach_type_txt;

    @ViewInject(id = R.id.description_txt)
    EditText description_txt;

    @ViewInject(id = R.id.lable_txt)
    TextView lable_txt;

    @ViewInject(id = R.id.email_text)
    EditText email_text;

    @ViewInject(id = R.id.upload_img_rlayout)
    RelativeLayout upload_img_rlayout;

    @ViewInject(id = R.id.upload_img_rlayout2)
    RelativeLayout upload_img_rlayout2;

    @ViewInject(click = "imgclick", id = R.id.upload_image_view)
    ImageView upload_image_view;

    @ViewInject(click = "imgclick2", id = R.id.upload_image_view2)
    ImageView upload_image_view2;

    @ViewInject(click = "delImage", id = R.id.del_icon_img)
    ImageView del_icon_img;

    @ViewInject(click = "delImage2", id = R.id.del_icon_img2)
    ImageView del_icon_img2;

    @ViewInject(click = "openSelectImage", id = R.id.add_image_view)
    ImageView add_image_view;

    @ViewInject(id = R.id.submit_btn)
    Button submit_btn;

    private SasaOrderObj item;

    private ApplicationAdapter mAdapter;

    /**
     * The directory for the compressed copies, ending in a slash so that a generated file name can
     * be appended directly.
     */
    private static final String IMAGE_FILE_LOCATION = FileUtils.getDirPath() + "/";
    /**
     * Holds the path of the image being handled. openImageCame sets it before the camera starts,
     * and the CAMERA_WITH_DATA branch reads it when the result arrives, so it carries state from
     * the launch to the result.
     */
    private String fileUrl = "";
    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int PHOTO_PICKED_WITH_DATA2 = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * Maps each compressed file path to its bitmap. HashMap iteration order is not insertion
     * order, so which photo fills slot one is not tied to the order in which the photos were
     * picked.
     */
    private Map<String, Bitmap> fileMap = new HashMap<String, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_application_for_sale_view);
        // Registering is what lets onEventMainThread receive the photo-menu choice; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        head_title_txt.setText("申请售后");
        item = (SasaOrderObj) getIntent().getSerializableExtra("item");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the compressed copies that are still listed so that they are not left in the
        // directory after the screen closes.
        deleteImage();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers UserEditEvent here on the main thread; any tag other than the two checked
     * is ignored.
     */
    public void onEventMainThread(Event.UserEditEvent event) {
        String tag = event.getTag();
        if (tag.equals("openImageCame")) {
            openImageCame();
        } else if (tag.equals("openImagePoto")) {
            openImagePoto();
        }
    }

    public void initView() {
        try {
            order_no_txt.setText(item.getOrderNo());
            mAdapter = new ApplicationAdapter(getApplication(), item.getGoodslist(), myapp, R.layout.application_goods_item);
            goods_listview.setAdapter(mAdapter);
            description_txt.addTextChangedListener(new EditChangedListener());
            upload_image_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The loop only counts the entries, so the delete icon appears only when at
                    // least one image exists. The other slot's icon is hidden so that only one
                    // delete icon shows at a time.
                    Iterator<Map.Entry<String, Bitmap>> entries = fileMap.entrySet().iterator();
                    int i = 0;
                    while (entries.hasNext()) {
                        i++;
                        Map.Entry<String, Bitmap> entry = entries.next();
                    }
                    if (i > 0) {
                        del_icon_img.setVisibility(View.VISIBLE);
                    }
                    del_icon_img2.setVisibility(View.GONE);
                    return true;
                }
            });

            upload_image_view2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Iterator<Map.Entry<String, Bitmap>> entries = fileMap.entrySet().iterator();
                    int i = 0;
                    while (entries.hasNext()) {
                        i++;
                        Map.Entry<String, Bitmap> entry = entries.next();
                    }
                    if (i > 0) {
                        del_icon_img2.setVisibility(View.VISIBLE);
                    }
                    del_icon_img.setVisibility(View.GONE);
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // A cancelled or failed result is ignored, so nothing is added to fileMap.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA2:
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            // The rotation is read from the picked path before fileUrl is replaced
                            // by the new file's path.
                            fileUrl = uri.getEncodedPath();
                            int degree = myapp.readPictureDegree(fileUrl);
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            UUID uuid = UUID.randomUUID();
                            // Each pick gets a random file name, so two images never share a key
                            // in fileMap.
                            fileUrl = IMAGE_FILE_LOCATION + uuid.toString() + ".jpg";
                            // The first pass at 60 is only written in order to measure its size,
                            // which then picks the final pass. For example, 1,572,864 bytes /
                            // 1,048,576 = 1.5 MB, which is above 1.2, so the file is rewritten
                            // with 10; 1.0 MB uses 60 and 0.5 MB uses 70.
                            NativeUtil.compressBitmap(bitmap, 60, fileUrl, true);
                            FileInputStream fip = new FileInputStream(new File(fileUrl));
                            try {
                                int filesize = fip.available();
                                double size = filesize / (1024 * 1024.0);
                                if (size > 1.2) {
                                    NativeUtil.compressBitmap(bitmap, 10, fileUrl, true);
                                } else if (size > 0.8) {
                                    NativeUtil.compressBitmap(bitmap, 60, fileUrl, true);
                                } else {
                                    NativeUtil.compressBitmap(bitmap, 70, fileUrl, true);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A rotated photo is reloaded from the written file, rotated, and
                            // written again, so the bitmap stored in fileMap is the rotated one.
                            if (degree > 0) {
                                bitmap = MyApp.getLoacalBitmap(fileUrl);
                                bitmap = myapp.rotaingImageView(degree, bitmap);
                                NativeUtil.compressBitmap(bitmap, 120, fileUrl, true);
                            }
                            fileMap.put(fileUrl, bitmap);
                            loadUploadImage();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CAMERA_WITH_DATA:
                    new File(fileUrl);
                    try {
                        // Reads the full image that the camera wrote to the path set in
                        // openImageCame. It applies the same compress-then-rotate steps as the
                        // gallery branch, but with no size-based second pass.
                        Bitmap photo = BitmapFactory.decodeFile(fileUrl);
                        int degree = myapp.readPictureDegree(fileUrl);
                        NativeUtil.compressBitmap(photo, 60, fileUrl, true);
                        if (degree > 0) {
                            photo = MyApp.getLoacalBitmap(fileUrl);
                            photo = myapp.rotaingImageView(degree, photo);
                            NativeUtil.compressBitmap(photo, 120, fileUrl, true);
                        }
                        fileMap.put(fileUrl, photo);
                        loadUploadImage();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Hides both delete icons, then fills slot one with the first map entry and shows slot two
     * with the second. Each slot's tag holds the file path that delImage and delImage2 match on.
     * With zero entries slot one is cleared, and with one entry slot two is hidden. The add button
     * is hidden once two images exist, which caps the photos at two through this screen.
     */
    public void loadUploadImage() {
        try {
            del_icon_img.setVisibility(View.GONE);
            del_icon_img2.setVisibility(View.GONE);
            Iterator<Map.Entry<String, Bitmap>> entries = fileMap.entrySet().iterator();
            int i = 0;
            while (entries.hasNext()) {
                i++;
                Map.Entry<String, Bitmap> entry = entries.next();
                if (i == 1) {
                    upload_image_view.setImageBitmap(entry.getValue());
                    upload_image_view.setTag(entry.getKey());
                } else if (i == 2) {
                    upload_img_rlayout2.setVisibility(View.VISIBLE);
                    upload_image_view2.setImageBitmap(entry.getValue());
                    upload_image_view2.setTag(entry.getKey());
                }
            }
            if (i == 0) {
                upload_image_view.setImageBitmap(null);
                upload_image_view.setTag(null);
            } else if (i == 1) {
                upload_img_rlayout2.setVisibility(View.GONE);
                upload_image_view2.setImageBitmap(null);
                upload_image_view2.setTag(null);
            }

            if (i > 1) {
                add_image_view.setVisibility(View.GONE);
            } else {
                add_image_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tapping a photo hides its delete icon, which cancels the long-press offer.
     */
    public void imgclick(View v) {
        del_icon_img.setVisibility(View.GONE);
    }

    public void imgclick2(View v) {
        del_icon_img2.setVisibility(View.GONE);
    }

    /**
     * Removes the entry whose path equals slot one's tag, deleting the file and removing the entry
     * through the iterator so that iteration stays valid. The redraw then moves any remaining
     * photo into slot one.
     */
    public void delImage(View v) {
        Iterator<Map.Entry<String, Bitmap>> entries = fileMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Bitmap> entry = entries.next();
            String fileurl = (String) upload_image_view.getTag();
            if (fileurl.equals(entry.getKey())) {
                FileUtils.deleteFile(entry.getKey());
                entries.remove();
                break;
            }
        }
        this.loadUploadImage();
    }

    public void delImage2(View v) {
        Iterator<Map.Entry<String, Bitmap>> entries = fileMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Bitmap> entry = entries.next();
            String fileurl = (String) upload_image_view2.getTag();
            if (fileurl.equals(entry.getKey())) {
                FileUtils.deleteFile(entry.getKey());
                entries.remove();
                break;
            }
        }
        this.loadUploadImage();
    }

    /**
     * A fresh path is stored before the camera launches, and EXTRA_OUTPUT makes the camera write
     * the full image there for onActivityResult to read.
     */
    public void openImageCame() {
        UUID uuid = UUID.randomUUID();
        fileUrl = IMAGE_FILE_LOCATION + uuid.toString() + ".jpg";
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(fileUrl)));
        startActivityForResult(intentFromCapture,
                CAMERA_WITH_DATA);
    }

    public void openImagePoto() {
        Intent gallery = new Intent();
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        // Below KitKat the picker uses GET_CONTENT and otherwise OPEN_DOCUMENT, in both cases
        // restricted to openable image types.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            gallery.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            gallery.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(gallery, PHOTO_PICKED_WITH_DATA2);
    }

    /**
     * Opens the menu as a plain activity; its choice arrives through EventBus rather than as an
     * activity result.
     */
    public void openSelectImage(View v) {
        del_icon_img.setVisibility(View.GONE);
        del_icon_img2.setVisibility(View.GONE);
        Intent intent = new Intent(OrderApplicationForSaleActivity.this, PhotoSelectionMenuDialog.class);
        startActivity(intent);
    }

    /**
     * Deletes every listed file and empties the map.
     */
    public void deleteImage() {
        Iterator<Map.Entry<String, Bitmap>> entries = fileMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Bitmap> entry = entries.next();
            FileUtils.deleteFile(entry.getKey());
            entries.remove();
        }
    }

    /**
     * Keeps the description at 200 characters or fewer and shows how many remain in lable_txt.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//监听前文本的末尾位置
        private final int charMaxNum = 200;//最大字数

        EditChangedListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining count is 200 minus the current length; 150 characters shows 50, and 201
            // briefly shows -1 until afterTextChanged trims the text.
            lable_txt.setText("还剩" + (charMaxNum - s.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 得到光标开始位置
            editStart = description_txt.getSelectionStart();
            editEnd = description_txt.getSelectionEnd();
            // When the text exceeds 200 characters, the character just before the cursor end is
            // deleted and the text is set again. setText runs this watcher again, which refreshes
            // the counter, and the saved cursor start is then restored.
            if (temp.length() > charMaxNum) {
                s.delete(editEnd - 1, editEnd);
                int tempSelection = editStart;
                description_txt.setText(s);
                description_txt.setSelection(tempSelection);
            }
        }
    }

}
