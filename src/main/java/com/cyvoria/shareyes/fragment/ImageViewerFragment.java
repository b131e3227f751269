/*
 * Shows one shared media item as a full-screen image with its title, description, owner, view
 * count and likes, and lets the user like or unlike, share, download or report it. newInstance
 * packs the item into the arguments, and onViewCreated reads it into currentGalleryModel, binds
 * the views, wires the click handlers, posts a view record and fills the screen. likeMedia and
 * unlikeMedia each build their own Retrofit client and send the stored user id with the media id.
 * On success they rebuild likedUserIds from the server's list, and the like tap reads that list to
 * choose its next call. Sharing loads the image with Picasso, writes it as a PNG file in the app's
 * external pictures folder and passes a file URI to a share chooser.
 */
package com.cyvoria.shareyes.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cyvoria.shareyes.DownloadTask;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.ReportAcivity;
import com.cyvoria.shareyes.api.MediaDetailListener;
import com.cyvoria.shareyes.api.LikeUnlikeApi;
import com.cyvoria.shareyes.api.ViewApi;
import com.cyvoria.shareyes.model.LikeMedia;
import com.cyvoria.shareyes.model.LikeResponse;
import com.cyvoria.shareyes.model.MediaDetail;
import com.cyvoria.shareyes.model.ViewModel;
import com.cyvoria.shareyes.model.ViewResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One page per media item. As a MediaDetailListener it also receives onMediaAvailable, which
 * expects onViewCreated to have bound the views and read the item already.
 */
public class ImageViewerFragment extends Fragment implements MediaDetailListener {

    /**
     * Bundle key under which newInstance stores the item and onViewCreated reads it back.
     */
    public static final String ARGS_ITEM = "args_item";
    public View view;
    public ProgressBar progressBar;
    public LinearLayout unlikeLayout;
    public PlayerView simpleExoPlayerView;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    /**
     * Request code passed to requestPermissions in hasStoragePermission.
     */
    public static final int REQUEST_CODE_EXTERNAL = 1;
    public LinearLayout iconLayout;
    public RelativeLayout profileLayout;
    /**
     * The item on screen. It is set in onViewCreated, and every click handler and network call
     * reads it when it runs, so none of them may run before that.
     */
    public MediaDetail currentGalleryModel;
    public static final int REQUEST_PHONE_STATE = 1;
    public LinearLayout shareLayout;
    public LinearLayout downloadLayout;
    public TextView name;
    public TextView title;
    public ImageView likeButton;
    public ImageView unlikeButton;
    public TextView description;
    public LinearLayout likeLayout;
    public ImageView reportButton;
    public CircleImageView profileImage;
    /**
     * Scratch value in the like-list loops; after a loop it holds only the last user id read.
     */
    public String likedUserId;
    public TextView no_of_like;
    public TextView viewsText;
    public ImageView like_image;
    /**
     * Likes carried in the item as received. The like and unlike replies do not update it.
     */
    public List<MediaDetail.likes> likes;
    public String mediaId;
    public String currentUserId;
    public LinearLayout viewLayout;
    public ArrayList<LikeResponse> likeResponses;
    /**
     * User ids that have liked the item. onViewCreated seeds it from the item, and each successful
     * like or unlike reply replaces it with the server's list. The like tap checks it to choose
     * between likeMedia and unlikeMedia.
     */
    public ArrayList<String> likedUserIds;
    public int mediaViews;
    public int mediaLength;
    /**
     * The last share target, held here while its image loads: Picasso keeps only a weak reference
     * to a target, so an unreferenced one may be collected before it is called.
     */
    public Target shareTarget;
    /**
     * The query argument is not stored; only the item goes into the bundle.
     */
    public static ImageViewerFragment newInstance(MediaDetail item, String query) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static int length;
    /**
     * Posts a view record that pairs this item's id with MainActivity.android_id. The reply body
     * is read but not shown, so the view count on screen stays the one carried in the item.
     * Failures are only logged. currentGalleryModel must be set first because its id is read here.
     */
    public void countView(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies to logcat.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(httpLoggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/v1/media/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();
        ViewApi viewApi=retrofit.create(ViewApi.class);
        // Unlike likeMedia and unlikeMedia, this writes the mediaId field instead of a local.
        mediaId  =currentGalleryModel.get_id();
        Call<ViewResponse> call=viewApi.PostView(new ViewModel(mediaId,MainActivity.android_id));
        call.enqueue(new Callback<ViewResponse>() {
            @Override
            public void onResponse(Call<ViewResponse> call, Response<ViewResponse> response) {
                if (response.isSuccessful()){
                    ViewResponse viewResponse=response.body();
                }
            }

            @Override
            public void onFailure(Call<ViewResponse> call, Throwable t) {
                Log.e("MainActivity ","  error "+t.toString());
            }
        });
    }
    @Nullable
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            try {
                // The millisecond suffix gives each call its own file. Nothing here deletes old
                // files.
                File file =  new File(Objects.requireNonNull(getActivity()).getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 90.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    /**
     * Returns true when the read permission is granted. Below API 23 it always returns true,
     * because permissions are granted at install. Otherwise it starts the system prompt with
     * request code REQUEST_CODE_EXTERNAL and returns false, so the caller must not go on. The download is retried in
     * onRequestPermissionsResult.
     */
    @SuppressLint("NewApi") public boolean hasStoragePermission() {
        int permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL);
                return false;
            }
        }
        return true;
    }
    /**
     * Sends a like for the stored user id and this item. The server replies with the item's full
     * like list. For example, a reply of three entries that include the current user leaves
     * likedUserIds with three ids, shows "3" and the liked icon, and makes the next tap call
     * unlikeMedia.
     */
    public void likeMedia(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(httpLoggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/v1/media/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LikeUnlikeApi likeApi = retrofit.create(LikeUnlikeApi.class);
        // This is the same preference id that onViewCreated keeps in currentUserId.
        String userId= PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        String mediaId = currentGalleryModel.get_id();
        Log.d("nsbvb", "onClick: "+mediaId);
        Call<ArrayList<LikeResponse>> likeResponseCall = likeApi.likeFile(new LikeMedia(userId, mediaId));
        Log.d("nfngfngn", "userSignUp: "+likeResponseCall);
        likeResponseCall.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response) {
                if(response.isSuccessful()){
                    likeResponses = response.body();
                    // A fresh list, so ids seeded in onViewCreated or left by an earlier reply do
                    // not linger.
                    likedUserIds = new ArrayList<>();
                    for(int i = 0 ; i< likeResponses.size(); i++){
                        likedUserId = likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: "+ likedUserId);
                        likedUserIds.add(likedUserId);
                        Log.d("sjbcbncsmbc", "onViewCreated: "+ likedUserIds.size());
                    }
                    // The liked icon is set after any successful reply, whether or not the
                    // returned list contains the current user.
                    like_image.setImageResource(R.drawable.ic_liked);
                    no_of_like.setText(""+likeResponses.size());
                    // The like path stores both the flag and the list size. The unlike path below
                    // stores only the flag.
                    // The view's context, as the reply may come after the page has left its activity.
                    PreferencesHelpers.putLikeBoolean(like_image.getContext(),true);
                    PreferencesHelpers.putArraySize(like_image.getContext(),likeResponses.size());
                }else{
                    Log.d("fkgnfgm", "onResponse112: "+response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable e) {
                Log.d("fbnfjnbmfnbm", "onResponse112: "+e.getMessage());
                AlertDialog.Builder dialog =new AlertDialog.Builder(like_image.getContext());
                LayoutInflater inflater=LayoutInflater.from(like_image.getContext());
                View dialogView=inflater.inflate(R.layout.networklayout,null);
                final Button delete=dialogView.findViewById(R.id.delete);
                final Button cancel=dialogView.findViewById(R.id.cancel);
                dialog.setView(dialogView);
                final AlertDialog alertDialog=dialog.create();
                alertDialog.show();

                delete.setOnClickListener(v -> alertDialog.dismiss());
            }
        });
    }
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is also kept in the view field.
        view = inflater.inflate(R.layout.fragment_image_preview_item, container, false);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Makes the same call as the download button does once permission is already held.
            new DownloadTask(getActivity(), currentGalleryModel.getMediaUrl());
        }
    }

    @Override
    public void onResume() {
        Log.d("cmvbcnbvn", "onStart: djbvnbvnc");
        super.onResume();
        if (VideoViewFragment.player != null){
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Log.d("sjdnbnx", "onViewCreated: fragmentload");
        // An empty VM policy lets file:// URIs be handed to other apps when sharing
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Shows the host activity's top bar through MainActivity's static field.
        MainActivity.toplayout.setVisibility(View.VISIBLE);
        final ImageView previewImage = view.findViewById(R.id.imgPreview);
        iconLayout = view.findViewById(R.id.iconlayout);
        profileLayout = view.findViewById(R.id.profile_layout);
        shareLayout = view.findViewById(R.id.shareLayout);
        downloadLayout = view.findViewById(R.id.downloadlayout);
        name = view.findViewById(R.id.username);
        title = view.findViewById(R.id.video_title);
        likeButton = view.findViewById(R.id.like);
        unlikeButton = view.findViewById(R.id.unlike);
        description = view.findViewById(R.id.video_description);
        likeLayout = view.findViewById(R.id.likelayout);
        profileImage = view.findViewById(R.id.profile_image);
        no_of_like = view.findViewById(R.id.no_of_like);
        like_image = view.findViewById(R.id.like_image);
        unlikeLayout = view.findViewById(R.id.unlikelayout);
        viewLayout = view.findViewById(R.id.viewlayout);
        reportButton = view.findViewById(R.id.report);
        viewsText = view.findViewById(R.id.view);
        // This bar is created in code and never added to the layout. onMediaAvailable only switches
        // it off.
        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        likedUserIds = new ArrayList<>();

        // Opens the report screen with the item's id as the "mediaId" extra.
        reportButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(),ReportAcivity.class);
            intent.putExtra("mediaId", currentGalleryModel.get_id());
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
        shareLayout.setOnClickListener(v -> {
            Uri uri = Uri.parse(currentGalleryModel.getMediaUrl());
            // The activity serves as the Picasso context and is captured by the share callback.
            shareImage(currentGalleryModel.getMediaUrl(),getActivity());
        });
        downloadLayout.setOnClickListener(v -> {
            // When permission is missing, hasStoragePermission starts the prompt and
            // onRequestPermissionsResult starts the download later.
            if(hasStoragePermission()) {
                new DownloadTask(getActivity(), currentGalleryModel.getMediaUrl());
            }
        });
        // An empty currentUserId counts as logged out. In that case the tap opens LoginActivity
        // with a "like" extra and finishes the host activity. Otherwise the tap toggles. For
        // example, with likedUserIds [a, b], user b unlikes, user c likes, and an empty list
        // always likes.
        unlikeLayout.setOnClickListener(v -> {
            Log.d("cnxmcbxmbmx", "onClick: "+(likes != null ? likes.size() : 0));
            Log.d("cnxmcbxmbmx000", "onClick: "+likedUserIds);
            Log.d("xbvcnvnvdh", "onClick: "+currentUserId);
            if (currentUserId.equals("")){
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                intent.putExtra("like","like");
                startActivity(intent);
                Objects.requireNonNull(getActivity()).finish();
            }else{
                if (likedUserIds!=null){
                    if (likedUserIds.size() !=0){
                        Log.d("kdsjkhgjh", "onClick: firstif");
                        if (likedUserIds.contains(currentUserId)){
                            Log.d("kdsjkhgjh", "onClick: firstiff");
                            unlikeMedia();
                        }else {
                            Log.d("kdsjkhgjh", "onClick: firstelseel");
                            likeMedia();
                        }
                    }else {
                        Log.d("kdsjkhgjh", "onClick: else");
                        likeMedia();
                    }
                }
            }
        });
        // The item placed by newInstance. Every field filled below comes from it.
        currentGalleryModel = Objects.requireNonNull(getArguments()).getParcelable(ARGS_ITEM);
        Objects.requireNonNull(currentGalleryModel).getLikes();
        // Read once per view. A login made later is seen only when the view is created again.
        currentUserId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        Log.d("nfbdnmgbm", "onViewCreated: "+currentGalleryModel.getMediaUrl());
        if(currentGalleryModel == null)
            return;
        mediaViews = currentGalleryModel.getViews();
        mediaLength = currentGalleryModel.getLenght();
        previewImage.setVisibility(View.VISIBLE);
        // Runs on each view creation, so a recreated page posts another view record.
        countView();
        // The disk cache is off, so the image is fetched again each time the page's view is built.
        // Black shows until it loads.
        Glide.with(getActivity()).load(currentGalleryModel.getMediaUrl())
                .placeholder(android.R.color.black)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(previewImage);
        iconLayout.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.VISIBLE);
        Log.d("sdhdvghf", "onViewCreated: "+currentGalleryModel.getLenght());
        title.setText(currentGalleryModel.getTitle());
        description.setText(currentGalleryModel.getDescription());
        likes = currentGalleryModel.getLikes();
        viewsText.setText(""+mediaViews);
        // Seeds likedUserIds from the likes carried in the item. With no likes it stays empty.
        if (likes != null) {
            for(int i = 0 ; i<likes.size(); i++) {
                likedUserId = likes.get(i).getUserId();
                Log.d("xcnmxnmbvmx", "onViewCreated: " + likedUserId);
                likedUserIds.add(likedUserId);
                Log.d("sjbcbncsmbc", "onViewCreated: " + likedUserIds.size());
            }
        }
        // Picks the icon: liked only when the current user's id is in the list. An empty list or a
        // missing id gives the not-liked icon.
        if (likedUserIds.size() !=0){
            Log.d("kdsjkhgjh", "onClick: firstif");
            if (likedUserIds.contains(currentUserId)){
                Log.d("kdsjkhgjh", "onClick: firstiff");
                like_image.setImageResource(R.drawable.ic_liked);
            }else {
                Log.d("kdsjkhgjh", "onClick: firstelseel");
                like_image.setImageResource(R.drawable.ic_likeeeeee);
            }
        }else {
            Log.d("kdsjkhgjh", "onClick: else");
            like_image.setImageResource(R.drawable.ic_likeeeeee);
        }
        // Uses the owner's image URL when it is present, otherwise the default ic_user_2 drawable.
        if (currentGalleryModel.getUserDetail().getImage_url() != null) {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(getActivity())
                    .setDefaultRequestOptions(requestOptions)
                    .load(currentGalleryModel.getUserDetail().getImage_url())
                    .into(profileImage);
        }else{
            profileImage.setImageResource(R.drawable.ic_user_2);
        }
        name.setText(currentGalleryModel.getUserDetail().getName());
        Log.d("scjbcsn", "onViewCreated: "+mediaLength);
        // The count is written only for a non-empty list. With none, the text keeps whatever the
        // layout holds.
        if (likes != null && likes.size()!=0) {
            no_of_like.setText("" + currentGalleryModel.getLikes().size());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    public void shareImage(String url, Context context) {
        Picasso.with(context)
                .load(url)
                .into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("image/*");
                        i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                        // Fragment.startActivity throws IllegalStateException if the fragment is
                        // no longer attached when the bitmap arrives.
                        startActivity(Intent.createChooser(i, "Share Image"));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {}

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                });
    }

    /**
     * Mirrors likeMedia but calls UnlikeFile and stores false. For example, a list of [a, b] with
     * user b gets a reply of [a], which shows "1", shows the not-liked icon and makes the next tap
     * like again.
     */
    public void unlikeMedia(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(httpLoggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/v1/media/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LikeUnlikeApi likeApi = retrofit.create(LikeUnlikeApi.class);
        String userId= PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        String mediaId = currentGalleryModel.get_id();
        Log.d("nsbvb", "onClick: "+mediaId);
        Call<ArrayList<LikeResponse>> likeResponseCall = likeApi.UnlikeFile(new LikeMedia(userId, mediaId));
        Log.d("nfngfngn", "userSignUp: "+likeResponseCall);
        likeResponseCall.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response) {
                if(response.isSuccessful()){
                    likeResponses = response.body();
                    likedUserIds = new ArrayList<>();
                    for(int i = 0 ; i< likeResponses.size(); i++){
                        likedUserId = likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: "+ likedUserId);
                        likedUserIds.add(likedUserId);
                        Log.d("sjbcbncsmbc", "onViewCreated: "+ likedUserIds.size());
                    }
                    // Sets the not-liked icon after any successful reply, without checking the
                    // returned list.
                    like_image.setImageResource(R.drawable.ic_likeeeeee);
                    PreferencesHelpers.putLikeBoolean(like_image.getContext(),false);
                    no_of_like.setText(""+likeResponses.size());
                }else{
                    Log.d("fkgnfgm", "onResponse112: "+response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("dmbnbvncbmc", "onFailure: "+t.toString());
                // This is the same failure dialog as in likeMedia.
                AlertDialog.Builder dialog =new AlertDialog.Builder(like_image.getContext());
                LayoutInflater inflater=LayoutInflater.from(like_image.getContext());
                View dialogView=inflater.inflate(R.layout.networklayout,null);
                final Button delete=dialogView.findViewById(R.id.delete);
                final Button cancel=dialogView.findViewById(R.id.cancel);
                dialog.setView(dialogView);
                final AlertDialog alertDialog=dialog.create();
                alertDialog.show();

                delete.setOnClickListener(v -> alertDialog.dismiss());
            }
        });
    }

    @Override
    public void onMediaAvailable(MediaDetail mediaDetail) {
        progressBar.setVisibility(View.GONE);
        Log.d("dsknjbcvcnbvcnv", "onStart: available");
        if (currentGalleryModel.getLenght()!=0){
            no_of_like.setText(""+currentGalleryModel.getLikes().size());
        }

    }

    public static Uri getLocalBitmapUri(Bitmap bmp,Context context) {
        Uri bmpUri = null;

            try {
                File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        return bmpUri;
    }

}
