/*
 * Holds a section number in LiveData and derives a text from it that updates whenever the number
 * changes, so setting 2 gives "Hello world from section: 2".
 */
package com.galrenor.moj.MOJServices.reservations;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class SectionViewModel extends ViewModel {
    private MutableLiveData<Integer> sectionId = new MutableLiveData<>();
    private LiveData<String> sectionTitle = Transformations.map(sectionId,
            new Function<Integer, String>(){

                @Override
                public String apply(Integer id) {
                    return "Hello world from section: " + id;
                }
            });

    public void setSection(int index) {
        // postValue hands the value to the main thread, so this may be called from any thread.
        sectionId.postValue(index);
    }
}
