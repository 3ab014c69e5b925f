/*
 * Builds the gallery in onCreate by turning each string in the list extra into a DefaultSliderView
 * and adding it to the slider in list order.
 */
package in.dalravel.gapp.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import in.dalravel.gapp.R;

/**
 * Shows every photo URL of the IMAGE_LIST extra in a slider.
 */
public class ImageGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        SliderLayout sliderShow = findViewById(R.id.gallery_slider);
        // getStringArrayListExtra returns null when the extra is absent, so the starting intent
        // must carry IMAGE_LIST.
        for (String image : getIntent().getStringArrayListExtra("IMAGE_LIST")) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(this);
            defaultSliderView.image(image);
            sliderShow.addSlider(defaultSliderView);
        }
    }
}
