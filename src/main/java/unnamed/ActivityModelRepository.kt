/*
 * Keeps ActivityModel objects in a synchronized map keyed by UUID, and uses a ContentRouter,
 * fetched from Hilt on first use of service, to filter bulk additions and to release removed
 * models. Only putActivity notifies the registered listeners; bulk additions, removals, clear and
 * asset updates change the map without notifying anyone.
 */
package unnamed

import android.content.Context
import com.rendania.client.data.ActivityModelListener
import com.rendania.client.data.ListenerRegistry
import com.rendania.client.model.ActivityModel
import com.rendania.frame.model.DisplayableAsset
import dagger.hilt.android.EntryPointAccessors
import java.util.Collections
import java.util.UUID

class ActivityModelRepository(private val appContext: Context):  ListenerRegistry<ActivityModelListener>() {
	/**
	 * The entry-point lookup is deferred until service is first read, so constructing the
	 * repository does not touch the Hilt graph.
	 */
	private val lazyService: Lazy<ContentRouter> = lazy {
		EntryPointAccessors.fromApplication(appContext, ContentRouterModule.Accessor::class.java).contentRouter()
	}
	private val activityModels: MutableMap<UUID, ActivityModel> =
		Collections.synchronizedMap(HashMap<UUID, ActivityModel>())

	fun getActivity(activityId: UUID?): ActivityModel? {
		if (activityId == null) return null
		return activityModels[activityId]
	}

	val service: ContentRouter
		get() = lazyService.value

	fun addMatchingActivities(activityDataMap: Map<UUID, ActivityModel>) {
		val matchingActivities = activityDataMap.entries.filter { entry ->
			service.accepts(entry.value)
		}
		// Entries whose keys already exist replace the stored models when putAll runs.
		val converted = matchingActivities.associate { entry ->
			entry.key to entry.value
		}
		activityModels.putAll(converted)
	}

	fun removeActivity(activityModelId: UUID) {
		activityModels.remove(activityModelId)?.let { service.release(it) }
	}

	fun putActivity(activityModel: ActivityModel): Boolean {
		// put returns the previous model for the id, so the result is true when an existing entry
		// was replaced and false when a new one was added.
		val currentData = activityModels.put(activityModel.id, activityModel)
		for (clientListener in listeners) {
			clientListener.onActivityModelChanged(activityModel)
		}

		return currentData != null
	}

	fun clear() {
		activityModels.clear()
	}

	fun updateAssets(newAsset: DisplayableAsset) {
		// The loop runs over a copied key list instead of the live key set; a key removed in the
		// meantime reads as null and is skipped.
		for (key in activityModels.keys.toList()) {
			val activityModel = activityModels[key]
			activityModel?.updateAsset(newAsset)
		}
	}

	companion object

}
