package com.calmeno.novel.dialog.materialTasks

import androidx.recyclerview.widget.RecyclerView
import com.mitabex.basic.model.TaskCenterItem
import com.renrezo.base.utils.PackageUtils
import com.talrovan.reader.databinding.ItemMaterialTasksBinding

/**
 * An app task: try the app when it is installed, else download it; the button shows the download
 * progress.
 */
class MaterialTasksHolder(val binding: ItemMaterialTasksBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TaskCenterItem, clickCallback: ((TaskCenterItem) -> Unit)?) {
        binding.title.text = item.title ?: item.localTaskAppName
        binding.desc.text = "体验${item.trialTime}秒可得${item.score}金币"
        binding.action.text = if (PackageUtils.isPackageInstalled(item.localTaskPackage)) "去体验" else "去下载"
        binding.root.setOnClickListener { clickCallback?.invoke(item) }
    }

    fun updateProgress(progress: Int, totalSize: Int) {
        if (totalSize > 0) binding.action.text = "下载中${progress * 100 / totalSize}%"
    }
}
