package com.cyvoria.shareyes.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.cyvoria.shareyes.DownloadTask;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.UserImageActivity;
import com.cyvoria.shareyes.api.DeleteMediaInterface;
import com.cyvoria.shareyes.model.MediaDeleted;
import com.cyvoria.shareyes.model.MediaDetail;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserImageViewerFragment extends Fragment {
    public ImageView previewImage;
    public LinearLayout iconLayout, shareLayout, downloadLayout, deleteLayout;
    public RelativeLayout profileLayout;
    public CircleImageView profileImage;
    public TextView name, title, description;
    /**
     * Bundle key under which newInstance stores the item and onViewCreated reads it back.
     */
    public static final String ARGS_ITEM = "args_item";
    public String profile_pic, image_title, image_description;
    public SimpleExoPlayer player;
    /**
     * Set in onViewCreated from the arguments and null before that; deleteMedia and the click
     * handlers read it.
     */
    public MediaDetail currentGalleryModel;
    public String username;
    public DefaultTrackSelector trackSelector;
    public static Activity hostActivity;
    /**
     * Picasso holds its target weakly, so the one loading for a share is kept here until it
     * answers.
     */
    public static Target shareTarget;


    /**
     * The item goes into the arguments as a Parcelable, so it survives fragment recreation.
     * hostActivity is static, so the last call sets it for every instance.
     */
    public static UserImageViewerFragment newInstance(MediaDetail item,Activity activity) {
        UserImageViewerFragment fragment = new UserImageViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ITEM, item);
        hostActivity=activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_item, container, false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("dkvnmcvcbxn","onStart: start");
    }

    /**
     * Returns the item of the given instance, which is null until that instance's onViewCreated
     * has run.
     */
    public static MediaDetail getCurrentGalleryModel(UserImageViewerFragment   userImageViewerFragment) {
        return userImageViewerFragment.currentGalleryModel;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // empty VM policy so file:// URIs can be shared with other apps
        // The policy applies to the whole process, not only this fragment.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        previewImage = view.findViewById(R.id.imgPreview);
        iconLayout =view.findViewById(R.id.iconlayout);
        profileLayout=view.findViewById(R.id.profile_layout);
        shareLayout=view.findViewById(R.id.shareLayout);
        downloadLayout=view.findViewById(R.id.downloadlayout);
        deleteLayout=view.findViewById(R.id.deletelayout);
        name=view.findViewById(R.id.username);
        title=view.findViewById(R.id.video_title);
        description=view.findViewById(R.id.video_description);
        profileImage=view.findViewById(R.id.profile_image);


        // newInstance always sets arguments; a fragment created any other way has none, and
        // requireNonNull then throws.
        currentGalleryModel = Objects.requireNonNull(getArguments()).getParcelable(ARGS_ITEM);
        // With no item, the preview stays empty and none of the action listeners are set.
        if (currentGalleryModel == null) {
            return;
        }
        // Nothing is kept in Glide's disk cache; black shows until the image arrives.
        Glide.with(Objects.requireNonNull(getActivity())).load(currentGalleryModel.getMediaUrl())
                .placeholder(android.R.color.black)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(previewImage);
        iconLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.VISIBLE);
        title.setText(currentGalleryModel.getTitle());
        description.setText(currentGalleryModel.getDescription());
        deleteLayout.setOnClickListener(view1 -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Inflated without a parent because the dialog supplies its own container through
            // setView.
            View dialogView = layoutInflater.inflate(R.layout.sample, null);
            Button deleteButton=dialogView.findViewById(R.id.delete);
            Button cancel=dialogView.findViewById(R.id.cancel);
            dialogBuilder.setView(dialogView);
            AlertDialog alertDialog=dialogBuilder.create();
            alertDialog.show();
            // deleteMedia only enqueues the request, so the dialog closes at once without waiting
            // for the server.
            deleteButton.setOnClickListener(view3 -> {
                deleteMedia();
                alertDialog.dismiss();
            });
            cancel.setOnClickListener(view3 -> {
                alertDialog.dismiss();
            });

        });
        downloadLayout.setOnClickListener(view1 -> {
            new DownloadTask(getActivity(),currentGalleryModel.getMediaUrl());
        });
        shareLayout.setOnClickListener(view1 -> {
            shareImage(currentGalleryModel.getMediaUrl(),getActivity());
        });

    }
    /**
     * Static, so it needs only a URL and a context; that context both feeds Picasso and starts the
     * chooser, so it must still be usable when the load finishes.
     */
    public static void shareImage(String url, final Context context) {
        // Picasso loads the image again from the URL rather than reusing the preview; assigning
        // the target inline keeps it referenced from the moment the load starts.
        Picasso.with(context).load(url).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Released once the load has answered, so the target can be collected.
                shareTarget = null;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                // getLocalBitmapUri returns null if writing fails, and the intent then carries a
                // null stream.
                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap,context));
                context.startActivity(Intent.createChooser(i, "Share Image"));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure, the reference is released and nothing is shown to the user.
                shareTarget = null;

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    /**
     * Sends the stored user id and this item's media id. On a successful response, it removes the
     * current page from the pager and from mData.
     */
    public void deleteMedia(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(loggingInterceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media-api.example/v1/media/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        DeleteMediaInterface apiService = retrofit.create(DeleteMediaInterface.class);
        // The stored user id pairs with this item's id in the request body.
        String id = PreferencesHelpers.loadId(MainActivity.activity);
        String mediaId=currentGalleryModel.get_id();
        Log.d("fngmnmb","mediaId: +"+mediaId);
        Log.d("fngmnmb","userId: "+id);
        MediaDeleted deleteRequest = new MediaDeleted(id,mediaId);
        Call<MediaDetail> call = apiService.deleteMedia(deleteRequest);
        call.enqueue(new Callback<MediaDetail>() {
            @Override
            public void onResponse(Call<MediaDetail> call, Response<MediaDetail> response) {
                // an error status means the media was not deleted on the server
                if (!response.isSuccessful()) {
                    // The fragment may have been detached while the request ran, and a toast needs
                    // a context.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Not deleted",Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Log.d("mcnxmcncvbnx","onResponse: "+UserImageActivity.mData.size());
                // The position is read before the lists change and is used for both removals.
                int currentImage = UserImageActivity.mViewPager.getCurrentItem();

                // removeFragment receives a new instance built for the same item, together with
                // the pager position.
                UserImageActivity.mAdapter.removeFragment(UserImageViewerFragment.newInstance(getCurrentGalleryModel(UserImageViewerFragment.this),hostActivity ), currentImage);
                UserImageActivity.mAdapter.notifyDataSetChanged();
                // last image deleted: go back to the main screen
                if (UserImageActivity.mData.size()-1== UserImageActivity.mViewPager.getCurrentItem()){
                    Intent intent = new Intent(hostActivity, MainActivity.class);
                    intent.putExtra("deleteiamge","deleteiamge");
                    hostActivity.startActivity(intent);
                    Log.d("smfndmnfmsdnf", "onResponse: omsairam");

                }
                // Removed by the position captured before the pager was notified, so a pager
                // position that changed meanwhile does not pick a different entry.
                UserImageActivity.mData.remove(currentImage);

            }

            @Override
            public void onFailure(Call<MediaDetail> call, Throwable t) {
                // Reached only on network or conversion errors, not on server error statuses.
                // The fragment may be detached by then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Not deleted",Toast.LENGTH_SHORT).show();
                }
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });

    }
}
