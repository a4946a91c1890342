/*
 * Multi-step WhatsApp setup screen: it sets up the tab stepper's behaviour and title, then adds
 * three numbered steps, the first of which also shows an image.
 */
package com.michaelflisar.socialcontactphotosync.manager;

import android.os.Bundle;

import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.michaelflisar.socialcontactphotosync.R;

public class StepperWhatsApp extends TabStepper
{
    private int position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setErrorTimeout(1500);
        this.setLinear(true);
        this.setTitle(getString(R.string.whatsapp));
        this.setAlternativeTab(false);
        this.setDisabledTouch();
        this.setPreviousVisible();

        this.addStep(
                TabStepTextWithImage.create(getPos(), "Seite 2", R.drawable.icon)
        );
        this.addStep(
                TabStepText.create(getPos(), "Seite 3")
        );
        this.addStep(
                TabStepText.create(getPos(), "Setie 4")
        );

        // Setup and steps come before super.onCreate, so they already exist when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);

    }

    /**
     * Post-increment, so the three calls in onCreate yield 1, 2 and 3.
     */
    private int getPos()
    {
        return this.position++;
    }
}
