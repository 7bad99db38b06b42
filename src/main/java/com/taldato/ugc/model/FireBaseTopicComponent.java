package com.taldato.ugc.model;

import com.taldato.rest.model.Firebase.TopicComponent;

/**
 * The topic component node (components/topic-component), read by FireBaseService. It has the same
 * shape as the main app's TopicComponent.
 */
public class FireBaseTopicComponent extends TopicComponent {
}
