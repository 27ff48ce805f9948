package com.by.fourthreethree.locale;

import android.app.Application;

import com.by.fourthreethree.ApplicationModule;
import com.by.fourthreethree.DaggerApplicationComponent;
import com.by.fourthreethree.TestHost;
import com.by.fourthreethree.model.LanguageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The language list as the app's screens get it: the repository injected into LocaleManager.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageListTest {

    @Test
    public void theListComesFromTheServerAndFromItsStoredCopyWhenTheServerFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.newInstall();

        List<LanguageEntity> remote = new LocaleManager(app).languageRepository.getLanguages().blockingFirst();
        assertEquals(Arrays.asList("en-us", "nl-nl"),
                remote.stream().map(LanguageEntity::countryCode).collect(Collectors.toList()));

        // A later start of the app (a new component over the same preferences) with the server failing.
        StubServer.shared().useData(Files.createTempDirectory("no-data"));
        LocaleManager later = new LocaleManager(app);
        DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(app)).build()
                .inject(later);
        assertEquals(remote, later.languageRepository.getLanguages().blockingFirst());
    }
}
